/*
 * Maps KbLinkedEntityDto to and from a two-key JSON object in which Id is required and non-null
 * and Title is optional. fromJson ignores any other keys and builds the DTO after endObject.
 * toJson writes Id and then Title.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbLinkedEntityDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbLinkedEntityDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Capacity 39 is exact: 21 for the prefix, 17 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("KbLinkedEntityDto").append(')') }

    override fun fromJson(reader: JsonReader): KbLinkedEntityDto {
        var id: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null Id throws here, and a missing Id throws missingProperty when
                // the DTO is built, so both cases fail with the JSON path.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "Id", reader)
                1 -> title = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbLinkedEntityDto(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value_: KbLinkedEntityDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("Title")
        // A null title is still handed to the writer, which omits the pair when serializeNulls is
        // off.
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}

/*
 * Reads and writes KbAncestorInfoDto with the keys Id, Title and AccessRight. Id is mandatory and
 * is checked twice. A JSON null fails as soon as it is read, and a missing key fails after
 * endObject, when the DTO is built. Title and AccessRight stay null when absent.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbAncestorInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbAncestorInfoDto>() {
    private val options = JsonReader.Options.of("Id", "Title", "AccessRight")

    /**
     * Uses the same String lookup as nullableStringAdapter. The non-null guarantee for Id comes
     * only from the elvis checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "accessRight")


    override fun fromJson(reader: JsonReader): KbAncestorInfoDto {
        var id: String? = null
        var title: String? = null
        var accessRight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"Title":"A"} the loop never sets id, so the constructor's check throws
                // instead. For {"Id":null} the read fails here.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> accessRight = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbAncestorInfoDto(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            title = title,
            accessRight = accessRight
        )
    }

    /**
     * A null Title or AccessRight is left out of the output unless the writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value: KbAncestorInfoDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("Title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("AccessRight")
        nullableIntAdapter.toJson(writer, value.accessRight)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(KbAncestorInfoDto)"
}

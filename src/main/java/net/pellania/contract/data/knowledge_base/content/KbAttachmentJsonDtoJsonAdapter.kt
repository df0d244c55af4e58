/*
 * Converts KbAttachmentJsonDto to and from JSON with delegates fetched once from Moshi. toJson
 * writes the four keys in a fixed order. fromJson reads them in any order and skips unknown keys,
 * then builds the DTO once the object closes. Parsing fails only when id is null or absent.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbAttachmentJsonDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbAttachmentJsonDto>() {
    /**
     * The position of each key here is the branch number in fromJson, so reordering this list
     * requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "size", "name", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "size")

    /**
     * This delegate is shared by both name and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    override fun toJson(writer: JsonWriter, value: KbAttachmentJsonDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("size")
        nullableIntAdapter.toJson(writer, value.size)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * A repeated key keeps its last value, and size, name and type stay null when absent.
     */
    override fun fromJson(reader: JsonReader): KbAttachmentJsonDto? {
        var id: String? = null
        var size: Int? = null
        var name: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
        when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            // An explicit "id": null throws here immediately, while a missing id is reported only
            // at construction below.
            0 -> {
                id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
            1 -> {
                size = nullableIntAdapter.fromJson(reader)
            }
            2 -> {
                name = nullableStringAdapter.fromJson(reader)
            }
            3 -> {
                type = nullableStringAdapter.fromJson(reader)
            }
        }
    }
        reader.endObject()
        return KbAttachmentJsonDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            size = size,
            name = name,
            type = type
        )
    }

    /**
     * The capacity of 41 is the exact length of "GeneratedJsonAdapter(KbAttachmentJsonDto)": 21
     * characters for the prefix, 19 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        val result = StringBuilder(41)
            .append("GeneratedJsonAdapter(").append("KbAttachmentJsonDto").append(')').toString()
        return result
    }
}

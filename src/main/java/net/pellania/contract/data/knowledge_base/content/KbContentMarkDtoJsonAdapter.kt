/*
 * Converts KbContentMarkDto to and from a JSON object with a string type and a nested attrs
 * object. The attrs value is handed to the adapter that the Moshi instance supplies for
 * KbContentMarkAttributesDto, so that object is read and written by that adapter.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// code is generated
class KbContentMarkDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbContentMarkDto>() {
    /**
     * Index 0 is type and index 1 is attrs; fromJson depends on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "attrs")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The nested adapter is looked up once, when this adapter is built, rather than on each call.
     */
    private val nullableKbContentMarkAttributesDtoAdapter:
            JsonAdapter<KbContentMarkAttributesDto?> = moshi.adapter(KbContentMarkAttributesDto::class.java,
            emptySet(), "attrs")

    /**
     * GeneratedJsonAdapter( (21) + KbContentMarkDto (16) + ")" (1) gives the 38-character
     * capacity.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("KbContentMarkDto").append(')')
    }

    /**
     * A missing attrs key leaves attrs null; it does not produce an empty attributes object.
     */
    override fun fromJson(reader: JsonReader): KbContentMarkDto {
        var type: String? = null
        var attrs: KbContentMarkAttributesDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> attrs = nullableKbContentMarkAttributesDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value may be an object or array, so the whole value is
                    // skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbContentMarkDto(
                type = type,
                attrs = attrs
        )
    }

    /**
     * Both keys are always written, even when their value is null.
     */
    override fun toJson(writer: JsonWriter, value: KbContentMarkDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("attrs")
        nullableKbContentMarkAttributesDtoAdapter.toJson(writer, value.attrs)

        writer.endObject()
    }
}

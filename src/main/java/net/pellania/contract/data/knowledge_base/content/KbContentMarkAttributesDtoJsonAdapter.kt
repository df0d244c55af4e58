/*
 * Converts KbContentMarkAttributesDto to and from a flat JSON object whose five keys all hold
 * nullable strings. fromJson matches each key by its index in the options table and keeps it in a
 * local, then builds the DTO once the object ends; toJson writes all five keys in a fixed order
 * through the one shared string adapter.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// code is generated
class KbContentMarkAttributesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbContentMarkAttributesDto>() {
    /**
     * Each name's position here is the index that fromJson matches on (href 0 through color 4), so
     * reordering this list without changing that mapping would put values into the wrong property;
     * the JSON key class fills classAttr.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("href", "target", "class",
            "data-format", "color")

    /**
     * One adapter serves all five properties; "href" is only the property name Moshi uses in its
     * error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "href")

    /**
     * The text is GeneratedJsonAdapter(KbContentMarkAttributesDto), 21 + 26 + 1 = 48 characters,
     * which is the buffer size passed in.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("KbContentMarkAttributesDto").append(')')
    }

    /**
     * A key that is absent or given as JSON null leaves its property null, and if a key repeats,
     * its last value wins.
     */
    override fun fromJson(reader: JsonReader): KbContentMarkAttributesDto {
        var href: String? = null
        var target: String? = null
        var classAttr: String? = null
        var dataFormat: String? = null
        var color: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> href = nullableStringAdapter.fromJson(reader)
                1 -> target = nullableStringAdapter.fromJson(reader)
                2 -> classAttr = nullableStringAdapter.fromJson(reader)
                3 -> dataFormat = nullableStringAdapter.fromJson(reader)
                4 -> color = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value, however deeply nested, has to be consumed before
                    // the loop's next hasNext call.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbContentMarkAttributesDto(
                href = href,
                target = target,
                classAttr = classAttr,
                dataFormat = dataFormat,
                color = color
                )
    }

    /**
     * Output key order is fixed by the statements below, not by the order the keys were read in.
     */
    override fun toJson(writer: JsonWriter, value: KbContentMarkAttributesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        nullableStringAdapter.toJson(writer, value.href)
        writer.name("target")
        nullableStringAdapter.toJson(writer, value.target)
        writer.name("class")
        nullableStringAdapter.toJson(writer, value.classAttr)
        writer.name("data-format")
        nullableStringAdapter.toJson(writer, value.dataFormat)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)

        writer.endObject()
    }
}

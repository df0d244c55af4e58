/*
 * Converts KbContentBlockAttributesDto to and from a flat JSON object of sixteen optional
 * attributes. Four value adapters cover every property: one for Int?, one for String?, one for
 * Double? and one for the attachments list, each picked by the property's type. fromJson stores
 * each recognised key in its own local and skips anything else. No property is required, so an
 * empty object yields an instance whose properties are all null. toJson writes all sixteen keys in
 * the order of the options list.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

// code is generated
class KbContentBlockAttributesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbContentBlockAttributesDto>() {
    /**
     * The position of each name is its branch number in fromJson: "class" is 8 and feeds
     * className, and "data-format" is 15 and feeds dataFormat, since neither is a valid Kotlin
     * identifier. Adding an attribute means adding it here, plus a branch, a local, a constructor
     * argument and a write in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level", "theme", "viewMode", "attachments", "src", "alt", "width", "height", "class", "start", "kind", "posInSet", "ancestors", "id", "articleType", "data-format")

    /**
     * One adapter serves level, start, posInSet and articleType; the "level" label is only the
     * name of the first property that uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "level")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "theme")

    private val nullableListOfKbAttachmentJsonDtoAdapter: JsonAdapter<List<KbAttachmentJsonDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, KbAttachmentJsonDto::class.java),
            emptySet(), "attachments")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "width")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("KbContentBlockAttributesDto").append(')')
    }

    override fun fromJson(reader: JsonReader): KbContentBlockAttributesDto {
        var level: Int? = null
        var theme: String? = null
        var viewMode: String? = null
        var attachments: List<KbAttachmentJsonDto>? = null
        var src: String? = null
        var alt: String? = null
        var width: Double? = null
        var height: Double? = null
        var className: String? = null
        var start: Int? = null
        var kind: String? = null
        var posInSet: Int? = null
        var ancestors: String? = null
        var id: String? = null
        var articleType: Int? = null
        var dataFormat: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> level = nullableIntAdapter.fromJson(reader)
                1 -> theme = nullableStringAdapter.fromJson(reader)
                2 -> viewMode = nullableStringAdapter.fromJson(reader)
                // The whole attachments array is read at this point through the element adapter
                // for KbAttachmentJsonDto, so a failing entry fails the entire attributes object.
                3 -> attachments = nullableListOfKbAttachmentJsonDtoAdapter.fromJson(reader)
                4 -> src = nullableStringAdapter.fromJson(reader)
                5 -> alt = nullableStringAdapter.fromJson(reader)
                // Example: {"class":"wide","width":640,"colspan":2} selects 8 and 6 and returns -1
                // for colspan, giving className "wide", width 640.0, and null for every other
                // property.
                6 -> width = nullableDoubleAdapter.fromJson(reader)
                7 -> height = nullableDoubleAdapter.fromJson(reader)
                8 -> className = nullableStringAdapter.fromJson(reader)
                9 -> start = nullableIntAdapter.fromJson(reader)
                10 -> kind = nullableStringAdapter.fromJson(reader)
                11 -> posInSet = nullableIntAdapter.fromJson(reader)
                12 -> ancestors = nullableStringAdapter.fromJson(reader)
                13 -> id = nullableStringAdapter.fromJson(reader)
                14 -> articleType = nullableIntAdapter.fromJson(reader)
                15 -> dataFormat = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A repeated key keeps its last value, since each branch overwrites its local.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every argument is passed by name, so the DTO constructor's defaults are never used; an
        // absent key still gives null, matching those defaults.
        return KbContentBlockAttributesDto(
                level = level,
                theme = theme,
                viewMode = viewMode,
                attachments = attachments,
                src = src,
                alt = alt,
                width = width,
                height = height,
                className = className,
                start = start,
                kind = kind,
                posInSet = posInSet,
                ancestors = ancestors,
                id = id,
                articleType = articleType,
                dataFormat = dataFormat
        )
    }

    override fun toJson(writer: JsonWriter, value: KbContentBlockAttributesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Unlike reading, writing emits every key even when its value is null; whether those nulls
        // reach the output is the writer's serializeNulls choice.
        writer.beginObject()
        writer.name("level")
        nullableIntAdapter.toJson(writer, value.level)
        writer.name("theme")
        nullableStringAdapter.toJson(writer, value.theme)
        writer.name("viewMode")
        nullableStringAdapter.toJson(writer, value.viewMode)
        writer.name("attachments")
        nullableListOfKbAttachmentJsonDtoAdapter.toJson(writer, value.attachments)
        writer.name("src")
        nullableStringAdapter.toJson(writer, value.src)
        writer.name("alt")
        nullableStringAdapter.toJson(writer, value.alt)
        writer.name("width")
        nullableDoubleAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableDoubleAdapter.toJson(writer, value.height)
        writer.name("class")
        nullableStringAdapter.toJson(writer, value.className)
        writer.name("start")
        nullableIntAdapter.toJson(writer, value.start)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("posInSet")
        nullableIntAdapter.toJson(writer, value.posInSet)
        writer.name("ancestors")
        nullableStringAdapter.toJson(writer, value.ancestors)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("articleType")
        nullableIntAdapter.toJson(writer, value.articleType)
        writer.name("data-format")
        nullableStringAdapter.toJson(writer, value.dataFormat)
        writer.endObject()
    }
}

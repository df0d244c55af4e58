/*
 * Converts one KbContentBlockDto, a node of a document tree, to and from JSON with the keys type,
 * attrs, content, text and marks. The content key holds child blocks, and their list adapter uses
 * the KbContentBlockDto adapter for its elements. fromJson and toJson therefore descend through
 * the whole tree, one nested call per level. No key is required: a node without a type or children
 * still reads, and unknown keys are skipped.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

// code is generated
class KbContentBlockDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KbContentBlockDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "attrs", "content",
            "text", "marks")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableKbContentBlockAttributesDtoAdapter: JsonAdapter<KbContentBlockAttributesDto?> =
            moshi.adapter(KbContentBlockAttributesDto::class.java, emptySet(), "attributes")

    /**
     * The element type is KbContentBlockDto itself, which makes the nesting recursive; a document
     * five levels deep means five nested fromJson calls on the stack.
     */
    private val nullableListOfKbContentBlockDtoAdapter: JsonAdapter<List<KbContentBlockDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, KbContentBlockDto::class.java),
            emptySet(), "contentBlocks")

    private val nullableListOfKbContentMarkDtoAdapter: JsonAdapter<List<KbContentMarkDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, KbContentMarkDto::class.java),
            emptySet(), "marks")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("KbContentBlockDto").append(')')
    }

    override fun fromJson(reader: JsonReader): KbContentBlockDto {
        var type: String? = null
        var attributes: KbContentBlockAttributesDto? = null
        var contentBlocks: List<KbContentBlockDto>? = null
        var text: String? = null
        var marks: List<KbContentMarkDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> attributes = nullableKbContentBlockAttributesDtoAdapter.fromJson(reader)
                // Example: {"type":"paragraph","content":[{"type":"text","text":"Hi"}]} reads type
                // "paragraph", then reads the child as a second block with text "Hi" and no
                // children.
                2 -> contentBlocks = nullableListOfKbContentBlockDtoAdapter.fromJson(reader)
                3 -> text = nullableStringAdapter.fromJson(reader)
                // Marks are read only when the key is present; text without marks leaves marks
                // null rather than empty.
                4 -> marks = nullableListOfKbContentMarkDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbContentBlockDto(
                type = type,
                attributes = attributes,
                contentBlocks = contentBlocks,
                text = text,
                marks = marks
        )
    }

    override fun toJson(writer: JsonWriter, value: KbContentBlockDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("attrs")
        nullableKbContentBlockAttributesDtoAdapter.toJson(writer, value.attributes)
        writer.name("content")
        // Children are written the same recursive way, each through this adapter's toJson.
        nullableListOfKbContentBlockDtoAdapter.toJson(writer, value.contentBlocks)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("marks")
        nullableListOfKbContentMarkDtoAdapter.toJson(writer, value.marks)
        writer.endObject()
    }
}

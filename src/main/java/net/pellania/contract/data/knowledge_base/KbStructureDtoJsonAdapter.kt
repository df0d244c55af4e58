/*
 * Maps KbStructureDto to and from a JSON object with seven keys. At construction the Moshi
 * instance supplies four delegate adapters: one List<KbEntityTreeItemDto> adapter shared by
 * Topics, Drafts, SharedDrafts and Articles, one for the single MainTopic item, one for Int and
 * one for Boolean. fromJson fills seven locals in whatever key order the input uses and builds the
 * DTO after the object ends, while toJson writes the keys in the fixed options order. No key is
 * required, so an empty object {} yields a DTO with every field null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class KbStructureDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<KbStructureDto>() {
    /**
     * Positions 0 to 6 here are the case labels in fromJson, so adding or reordering a key means
     * changing both lists together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Topics", "Drafts",
            "SharedDrafts", "Articles", "UnsortedArticlesCount", "MainTopic", "CanCreate")
    /**
     * The parameterized List type lets Moshi resolve an element adapter for KbEntityTreeItemDto,
     * so nested tree items are decoded by that adapter rather than here.
     */
    private val nullableListOfKbEntityTreeItemDtoAdapter: JsonAdapter<List<KbEntityTreeItemDto>?> =
 moshi.adapter(Types.newParameterizedType(List::class.java, KbEntityTreeItemDto::class.java),
 emptySet(), "topics")
    private val nullableIntAdapter: JsonAdapter<Int?> =
 moshi.adapter(Int::class.javaObjectType, emptySet(), "unsortedArticlesCount")
    private val nullableKbEntityTreeItemDtoAdapter: JsonAdapter<KbEntityTreeItemDto?> =
 moshi.adapter(KbEntityTreeItemDto::class.java, emptySet(), "mainTopic")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
 moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canCreate")

    /**
     * The capacity 36 matches the label: 21 characters of prefix, 14 of type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("KbStructureDto").append(')') }

    override fun fromJson(reader: JsonReader): KbStructureDto {
        var topics: List<KbEntityTreeItemDto>? = null
        var drafts: List<KbEntityTreeItemDto>? = null
        var sharedDrafts: List<KbEntityTreeItemDto>? = null
        var articles: List<KbEntityTreeItemDto>? = null
        var unsortedArticlesCount: Int? = null
        var mainTopic: KbEntityTreeItemDto? = null
        var canCreate: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value. A JSON null and an absent key both end
            // as null and cannot be told apart afterwards.
            when (reader.selectName(options)) {
                0 -> {
                    topics = nullableListOfKbEntityTreeItemDtoAdapter.fromJson(reader)
                }
                1 -> {
                    drafts = nullableListOfKbEntityTreeItemDtoAdapter.fromJson(reader)
                }
                2 -> {
                    sharedDrafts = nullableListOfKbEntityTreeItemDtoAdapter.fromJson(reader)
                }
                3 -> {
                    articles = nullableListOfKbEntityTreeItemDtoAdapter.fromJson(reader)
                }
                4 -> {
                    unsortedArticlesCount = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    mainTopic = nullableKbEntityTreeItemDtoAdapter.fromJson(reader)
                }
                6 -> {
                    canCreate = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbStructureDto(
                topics = topics,
                drafts = drafts,
                sharedDrafts = sharedDrafts,
                articles = articles,
                unsortedArticlesCount = unsortedArticlesCount,
                mainTopic = mainTopic,
                canCreate = canCreate
        )
    }

    /**
     * Passing null throws at once, and callers that need nullable output use the nullSafe wrapper
     * named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: KbStructureDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Topics")
        nullableListOfKbEntityTreeItemDtoAdapter.toJson(writer, value_.topics)
        writer.name("Drafts")
        nullableListOfKbEntityTreeItemDtoAdapter.toJson(writer, value_.drafts)
        writer.name("SharedDrafts")
        nullableListOfKbEntityTreeItemDtoAdapter.toJson(writer, value_.sharedDrafts)
        writer.name("Articles")
        nullableListOfKbEntityTreeItemDtoAdapter.toJson(writer, value_.articles)
        writer.name("UnsortedArticlesCount")
        nullableIntAdapter.toJson(writer, value_.unsortedArticlesCount)
        writer.name("MainTopic")
        nullableKbEntityTreeItemDtoAdapter.toJson(writer, value_.mainTopic)
        writer.name("CanCreate")
        nullableBooleanAdapter.toJson(writer, value_.canCreate)
        writer.endObject()
    }
}

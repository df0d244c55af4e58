/*
 * Converts KbGetStructureParamsDto to and from a JSON object with four required boolean keys.
 * fromJson collects each value into a nullable local so it can tell an absent key from one that
 * was read. It then builds the DTO after the closing brace and throws if any key never appeared.
 * toJson writes all four keys in the order listed in options.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbGetStructureParamsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbGetStructureParamsDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("IncludeTopics", "IncludeArticles", "IncludeDrafts", "IncludeUnsortedArticlesCount")

    /**
     * Uses the primitive boolean type, unlike the nullable Boolean adapters elsewhere; one
     * instance serves all four keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "includeTopics")

    /**
     * Capacity 45 is exact: 21 for the prefix, 23 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("KbGetStructureParamsDto").append(')') }

    /**
     * The locals are Boolean? even though the properties are not, because null here means the key
     * has not been seen yet.
     */
    override fun fromJson(reader: JsonReader): KbGetStructureParamsDto {
        var includeTopics: Boolean? = null
        var includeArticles: Boolean? = null
        var includeDrafts: Boolean? = null
        var includeUnsortedArticlesCount: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for any of the four keys fails the read rather than defaulting to
                // false.
                0 -> includeTopics = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeTopics", "IncludeTopics", reader)
                1 -> includeArticles = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeArticles", "IncludeArticles", reader)
                2 -> includeDrafts = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeDrafts", "IncludeDrafts", reader)
                3 -> includeUnsortedArticlesCount = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includeUnsortedArticlesCount", "IncludeUnsortedArticlesCount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several keys are absent the error names the
        // first one. For example, {"IncludeDrafts":true} fails on includeTopics.
        return KbGetStructureParamsDto(
            includeTopics = includeTopics ?: throw Util.missingProperty("includeTopics", "IncludeTopics", reader),
            includeArticles = includeArticles ?: throw Util.missingProperty("includeArticles", "IncludeArticles", reader),
            includeDrafts = includeDrafts ?: throw Util.missingProperty("includeDrafts", "IncludeDrafts", reader),
            includeUnsortedArticlesCount = includeUnsortedArticlesCount ?: throw Util.missingProperty("includeUnsortedArticlesCount", "IncludeUnsortedArticlesCount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: KbGetStructureParamsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The values can never be null, so every key always appears in the output regardless of
        // serializeNulls.
        writer.beginObject()
        writer.name("IncludeTopics")
        this.booleanAdapter.toJson(writer, value_.includeTopics)
        writer.name("IncludeArticles")
        this.booleanAdapter.toJson(writer, value_.includeArticles)
        writer.name("IncludeDrafts")
        this.booleanAdapter.toJson(writer, value_.includeDrafts)
        writer.name("IncludeUnsortedArticlesCount")
        this.booleanAdapter.toJson(writer, value_.includeUnsortedArticlesCount)
        writer.endObject()
    }
}

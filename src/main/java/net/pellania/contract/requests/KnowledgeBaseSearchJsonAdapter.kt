/*
 * Converts KnowledgeBaseSearch objects to and from JSON with Moshi, mapping PascalCase keys such
 * as SearchByStringParams and Limit onto Kotlin properties. Reading walks the object once, matches
 * each key against a fixed table, keeps values in locals and skips unknown keys. It then builds
 * the object from the two required values and assigns the optional ones afterwards. Nested search
 * parameters, strings, numbers, booleans and LocaleType are handled by delegate adapters taken
 * from the Moshi instance, and writing emits all fifteen keys in table order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

/**
 * Moshi is used only to look up delegate adapters at construction; every field is a val and all
 * reading state lives in locals, so one instance serves repeated calls.
 */
class KnowledgeBaseSearchJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KnowledgeBaseSearch>() {
    /**
     * The position of each key is the index that the when branches in fromJson test for, so
     * inserting or reordering a key without renumbering those branches sends values to the wrong
     * property. Matching is exact, so a lower-case "limit" counts as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SearchByStringParams",
            "Limit", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion",
            "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects", "SkipCounters",
            "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

    private val searchByStringParamsAdapter: JsonAdapter<SearchByStringParams> =
            moshi.adapter(SearchByStringParams::class.java, emptySet(), "parameters")

    /**
     * Primitive Int adapter shared by Limit and RequestId; both branches turn a null result into
     * an error instead of storing it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "personProjectStamp")

    /**
     * Boxed Integer type, so a JSON null can come back as null; shared by AccountId, FormatVersion
     * and TimeZoneSpan.
     */
    private val nullableIntAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "accountId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType> =
            moshi.adapter(LocaleType::class.java, emptySet(), "locale")

    override fun toString(): String = "GeneratedJsonAdapter(KnowledgeBaseSearch)"

    /**
     * Values go into locals first because the constructor needs the two required values, while the
     * optional ones can only be assigned to the finished object.
     */
    override fun fromJson(reader: JsonReader): KnowledgeBaseSearch {
        var parameters: SearchByStringParams? = null
        var limit: Int? = null
        var requestId: Int? = null
        var personProjectStamp: String? = null
        // Each _set flag records that the key appeared at all, which separates an explicit null
        // from an absent key; only an explicit null overwrites the property.
        var personProjectStamp_set = false
        var accountId: Int? = null
        var accountId_set = false
        var isAutomatic: Boolean? = null
        var isAutomatic_set = false
        var formatVersion: Int? = null
        var formatVersion_set = false
        var apiSign: String? = null
        var apiSign_set = false
        var locale: LocaleType? = null
        var locale_set =  false
        var timeZoneSpan: Int? = null
        var timeZoneSpan_set = false
        var skipPersonProjects: Boolean? = null
        var skipPersonProjects_set = false
        var skipCounters: Boolean? = null
        var skipCounters_set = false
        var projectCacheSign: String? = null
        var projectCacheSign_set = false
        var personCacheSign: String? = null
        var personCacheSign_set = false
        var formCacheSign: String? = null
        var formCacheSign_set = false

        reader.beginObject()
        // A key that repeats simply overwrites its local, so the last occurrence wins.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 without consuming the name.
            when (reader.selectName(options)) {
                // A JSON null for a required value fails at once, naming both the Kotlin property
                // and the JSON key.
                0 -> parameters = searchByStringParamsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parameters", "SearchByStringParams", reader)
                1 -> limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "Limit", reader)
                2 -> requestId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                3 -> {
                    personProjectStamp = nullableStringAdapter.fromJson(reader)
                    personProjectStamp_set = true
                }
                4 -> {
                    accountId = nullableIntAdapter.fromJson(reader)
                    accountId_set = true
                }
                5 -> {
                    isAutomatic = nullableBooleanAdapter.fromJson(reader)
                    isAutomatic_set = true
                }
                6 -> {
                    formatVersion = nullableIntAdapter.fromJson(reader)
                    formatVersion_set = true
                }
                7 -> {
                    apiSign = nullableStringAdapter.fromJson(reader)
                    apiSign_set = true
                }
                8 -> {
                    locale = nullableLocaleTypeAdapter.fromJson(reader)
                    locale_set = true
                }
                9 -> {
                    timeZoneSpan = nullableIntAdapter.fromJson(reader)
                    timeZoneSpan_set = true
                }
                10 -> {
                    skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
                    skipPersonProjects_set = true
                }
                11 -> {
                    skipCounters = nullableBooleanAdapter.fromJson(reader)
                    skipCounters_set = true
                }
                12 -> {
                    projectCacheSign = nullableStringAdapter.fromJson(reader)
                    projectCacheSign_set = true
                }
                13 -> {
                    personCacheSign = nullableStringAdapter.fromJson(reader)
                    personCacheSign_set = true
                }
                14 -> {
                    formCacheSign = nullableStringAdapter.fromJson(reader)
                    formCacheSign_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName comes first because the unmatched name is still pending; skipValue
                    // then discards the whole value, nested objects included, so extra keys do not
                    // break reading.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws here, after the whole object
        // has been consumed; for example {"SearchByStringParams":{...}} with no Limit fails on
        // limit.
        val result = KnowledgeBaseSearch(
                parameters = parameters ?: throw Util.missingProperty("parameters",
                        "SearchByStringParams", reader),
                limit = limit ?: throw Util.missingProperty("limit", "Limit", reader)
        )

        // RequestId has no flag: when absent, the property keeps the value the object was created
        // with, and an explicit null has already thrown in the loop.
        result.requestId = requestId ?: result.requestId
        // For example, "AccountId":null sets accountId to null, while omitting AccountId leaves
        // the value the object was created with.
        if (personProjectStamp_set) {
            result.personProjectStamp = personProjectStamp
        }
        if (accountId_set) {
            result.accountId = accountId
        }
        if (isAutomatic_set) {
            result.isAutomatic = isAutomatic
        }
        if (formatVersion_set) {
            result.formatVersion = formatVersion
        }
        if (apiSign_set) {
            result.apiSign = apiSign
        }
        if (locale_set) {
            result.locale = locale
        }
        if (timeZoneSpan_set) {
            result.timeZoneSpan = timeZoneSpan
        }
        if (skipPersonProjects_set) {
            result.skipPersonProjects = skipPersonProjects
        }
        if (skipCounters_set) {
            result.skipCounters = skipCounters
        }
        if (projectCacheSign_set) {
            result.projectCacheSign = projectCacheSign
        }
        if (personCacheSign_set) {
            result.personCacheSign = personCacheSign
        }
        if (formCacheSign_set) {
            result.formCacheSign = formCacheSign
        }
        return result
    }

    /**
     * A null object is refused rather than written as JSON null; callers needing that must wrap
     * the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: KnowledgeBaseSearch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SearchByStringParams")
        searchByStringParamsAdapter.toJson(writer, value_.parameters)
        writer.name("Limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("RequestId")
        intAdapter.toJson(writer, value_.requestId)
        writer.name("PersonProjectStamp")
        // Null properties are handed to their adapters as null; whether the key then appears with
        // null or is dropped depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.personProjectStamp)
        writer.name("AccountId")
        nullableIntAdapter.toJson(writer, value_.accountId)
        writer.name("IsAutomatic")
        nullableBooleanAdapter.toJson(writer, value_.isAutomatic)
        writer.name("FormatVersion")
        nullableIntAdapter.toJson(writer, value_.formatVersion)
        writer.name("ApiSign")
        nullableStringAdapter.toJson(writer, value_.apiSign)
        writer.name("Locale")
        nullableLocaleTypeAdapter.toJson(writer, value_.locale)
        writer.name("TimeZoneSpan")
        nullableIntAdapter.toJson(writer, value_.timeZoneSpan)
        writer.name("SkipPersonProjects")
        nullableBooleanAdapter.toJson(writer, value_.skipPersonProjects)
        writer.name("SkipCounters")
        nullableBooleanAdapter.toJson(writer, value_.skipCounters)
        writer.name("ProjectCacheSign")
        nullableStringAdapter.toJson(writer, value_.projectCacheSign)
        writer.name("PersonCacheSign")
        nullableStringAdapter.toJson(writer, value_.personCacheSign)
        writer.name("FormCacheSign")
        nullableStringAdapter.toJson(writer, value_.formCacheSign)
        writer.endObject()
    }
}

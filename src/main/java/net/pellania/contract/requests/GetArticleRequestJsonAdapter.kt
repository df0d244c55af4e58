/*
 * Converts GetArticleRequest to and from a JSON object with capitalized keys, as a Moshi
 * JsonAdapter. The constructor gets one delegate adapter from Moshi per value type, and fromJson
 * and toJson pass each key through the matching delegate. fromJson reads every key into a local,
 * builds the object from ArticleId, Version and Params, and then sets the other properties. A
 * per-key flag lets only keys that were actually present overwrite what the constructor left.
 * toJson writes all sixteen keys in one fixed order, whatever order the input had.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

class GetArticleRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetArticleRequest>() {
    /**
     * Each name's index here is the number matched by fromJson's when branches. Reordering or
     * inserting a name without renumbering those branches would store values in the wrong local.
     * Matching is on exact key text, so a lower-case "articleId" falls to the -1 branch and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ArticleId", "Version", "Params", "RequestId",
        "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign",
        "Locale", "TimeZoneSpan", "SkipPersonProjects",
        "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
        "FormCacheSign")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "articleId")
    /**
     * Both string adapters ask Moshi for the same String class, and only the declared Kotlin type
     * differs. Non-null ArticleId is enforced by the explicit throw in fromJson. This adapter
     * serves Version and every later string key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "version")

    private val nullableKbGetStructureParamsDtoAdapter : JsonAdapter<KbGetStructureParamsDto?> = moshi.adapter<KbGetStructureParamsDto?>(
        KbGetStructureParamsDto::class.java, emptySet(), "params")
    /**
     * Int::class.java is the primitive int, used only for RequestId. The nullable adapter below
     * asks for the boxed Integer through javaObjectType, so a JSON null can be read back as null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "requestId")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "accountId")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isAutomatic")
    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter<LocaleType?>(LocaleType::class.java, emptySet(), "locale")


    override fun toString(): String {
        // The capacity 39 is the exact result length: 21 characters of "GeneratedJsonAdapter(", 17
        // of "GetArticleRequest" and 1 for the closing parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("GetArticleRequest").append(')')
        }
    }

    /**
     * Expects the reader at an object's opening brace. If a key repeats, the later value wins,
     * because every branch simply reassigns its local. Unknown keys are consumed and dropped, so
     * extra fields never fail parsing.
     */
    override fun fromJson(reader: JsonReader): GetArticleRequest {
        var articleId: String? = null
        var version: String? = null
        var params: KbGetStructureParamsDto? = null
        var requestId: Int? = null
        var personProjectStamp: String? = null
        var accountId: Int? = null
        var isAutomatic: Boolean? = null
        var formatVersion: Int? = null
        var apiSign: String? = null
        var locale: LocaleType? = null
        var timeZoneSpan: Int? = null
        var skipPersonProjects: Boolean? = null
        var skipCounters: Boolean? = null
        var projectCacheSign: String? = null
        var personCacheSign: String? = null
        var formCacheSign: String? = null

        // Absent and explicit-null keys both leave the local null. Only the flag tells them apart,
        // and only a key that was present is copied onto the built object.
        var hasPersonProjectStamp = false
        var hasAccountId = false
        var hasIsAutomatic = false
        var hasFormatVersion = false
        var hasApiSign = false
        var hasLocale = false
        var hasTimeZoneSpan = false
        var hasSkipPersonProjects = false
        var hasSkipCounters = false
        var hasProjectCacheSign = false
        var hasPersonCacheSign = false
        var hasFormCacheSign = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returning -1 leaves the name unread, so skipName consumes it and
                    // skipValue then consumes the value, including any nested object or array.
                    reader.skipValue()
                }

                // A JSON null here throws at once through unexpectedNull, which names both the
                // Kotlin property and the JSON key, instead of waiting for the missing-property
                // check.
                0 -> {
                    // ArticleId
                    articleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articleId", "ArticleId", reader)
                }

                // Version and Params accept null and have no presence flag, so whether absent or
                // null they reach the constructor as null.
                1 -> {
                    // Version
                    version = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    // Params
                    params = nullableKbGetStructureParamsDtoAdapter.fromJson(reader)
                }

                // A null RequestId is rejected here, but an absent one is not an error (see the
                // apply block below).
                3 -> { // RequestId
                    requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                }

                4 -> { // PersonProjectStamp
                    hasPersonProjectStamp = true
                    personProjectStamp = nullableStringAdapter.fromJson(reader)
                }

                5 -> { // AccountId
                    hasAccountId = true
                    accountId = nullableIntAdapter.fromJson(reader)
                }

                6 -> { // IsAutomatic
                    hasIsAutomatic = true
                    isAutomatic = nullableBooleanAdapter.fromJson(reader)
                }

                7 -> { // FormatVersion
                    hasFormatVersion = true
                    formatVersion = nullableIntAdapter.fromJson(reader)
                }

                8 -> { // ApiSign
                    hasApiSign = true
                    apiSign = nullableStringAdapter.fromJson(reader)
                }

                9 -> { // Locale
                    hasLocale = true
                    locale = nullableLocaleTypeAdapter.fromJson(reader)
                }

                10 -> { // TimeZoneSpan
                    hasTimeZoneSpan = true
                    timeZoneSpan = nullableIntAdapter.fromJson(reader)
                }

                11 -> { // SkipPersonProjects
                    hasSkipPersonProjects = true
                    skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
                }

                12 -> { // SkipCounters
                    hasSkipCounters = true
                    skipCounters = nullableBooleanAdapter.fromJson(reader)
                }

                13 -> { // ProjectCacheSign
                    hasProjectCacheSign = true
                    projectCacheSign = nullableStringAdapter.fromJson(reader)
                }

                14 -> { // PersonCacheSign
                    hasPersonCacheSign = true
                    personCacheSign = nullableStringAdapter.fromJson(reader)
                }

                15 -> { // FormCacheSign
                    hasFormCacheSign = true
                    formCacheSign = nullableStringAdapter.fromJson(reader)
                }
            }
        }

        // Consumes the closing brace, so a parent reader continues after this object.
        reader.endObject()

        // ArticleId is the only key whose absence fails, through missingProperty, before
        // construction. Example: {"Version":"2"} throws, while {"ArticleId":"a","Version":null}
        // builds an object whose version is null.
        return GetArticleRequest(
            articleId = articleId ?: throw Util.missingProperty("articleId", "ArticleId", reader),
            version = version,
            params = params
        ).apply {
            // When the key was absent, this keeps the requestId the object already holds. A
            // present RequestId is always non-null, because null threw during reading.
            this.requestId = requestId ?: this.requestId
            if (hasPersonProjectStamp) {
                this.personProjectStamp = personProjectStamp
            }

            // Example: {"ArticleId":"a","AccountId":null} sets accountId to null, while leaving
            // AccountId out keeps the value the object had after construction.
            if (hasAccountId) {
                this.accountId = accountId
            }

            if (hasIsAutomatic) {
                this.isAutomatic = isAutomatic
            }

            if (hasFormatVersion) {
                this.formatVersion = formatVersion
            }

            if (hasApiSign) {
                this.apiSign = apiSign
            }

            if (hasLocale) {
                this.locale = locale
            }

            if (hasTimeZoneSpan) {
                this.timeZoneSpan = timeZoneSpan
            }

            if (hasSkipPersonProjects) {
                this.skipPersonProjects = skipPersonProjects
            }

            if (hasSkipCounters) {
                this.skipCounters = skipCounters
            }

            if (hasProjectCacheSign) {
                this.projectCacheSign = projectCacheSign
            }

            if (hasPersonCacheSign) {
                this.personCacheSign = personCacheSign
            }

            if (hasFormCacheSign) {
                this.formCacheSign = formCacheSign
            }
        }
    }

    /**
     * A null value throws NullPointerException, so callers must wrap the adapter with nullSafe()
     * to write null. Every key is written even when its value is null. Whether such entries appear
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: GetArticleRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ArticleId")
        stringAdapter.toJson(writer, value_.articleId)
        writer.name("Version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("Params")
        nullableKbGetStructureParamsDtoAdapter.toJson(writer, value_.params)
        writer.name("RequestId")
        // RequestId goes through the non-null int adapter, so it is written as a number.
        intAdapter.toJson(writer, value_.requestId)
        writer.name("PersonProjectStamp")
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

/*
 * Converts OrganizationMembersRequest objects to and from JSON with Moshi, using the JSON keys
 * IncludeFired and OnlyMails for the two constructor flags and reading and writing the request
 * fields that are assigned after construction. Reading makes one pass over the object, resolving
 * each key to a table index, storing the value in a local and ignoring keys it does not know. Only
 * after the closing brace is the object built, from the two flags, with the remaining values
 * assigned afterwards. Writing emits all fifteen keys in table order through delegate adapters
 * obtained from the Moshi instance.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class OrganizationMembersRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<OrganizationMembersRequest>() {
    /**
     * The when in fromJson relies on each key's position here: IncludeFired is 0 and FormCacheSign
     * is 14, so any change to this list must be mirrored in the branch numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("IncludeFired",
            "OnlyMails", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic",
            "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects",
            "SkipCounters", "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

    /**
     * Primitive Boolean adapter, used only for the two required flags; the optional IsAutomatic,
     * SkipPersonProjects and SkipCounters use the boxed adapter below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "includeFired")

    /**
     * Serves only RequestId in this adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "requestId")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "personProjectStamp")

    private val nullableIntAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "accountId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType> =
            moshi.adapter(LocaleType::class.java, emptySet(), "locale")

    override fun toString(): String = "GeneratedJsonAdapter(OrganizationMembersRequest)"

    /**
     * All locals start as null, so "never seen" and "seen with null" look alike without the _set
     * flags declared alongside them.
     */
    override fun fromJson(reader: JsonReader): OrganizationMembersRequest {
        var includeFired: Boolean? = null
        var onlyMails: Boolean? = null
        var requestId: Int? = null
        var personProjectStamp: String? = null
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
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Explicit null for a required flag is rejected during the loop rather than at
                // construction, naming both the property and its JSON key.
                0 -> includeFired = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("includeFired", "IncludeFired", reader)
                1 -> onlyMails = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("onlyMails", "OnlyMails", reader)
                2 -> requestId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                // Optional keys accept null: the flag is set whether or not a value came back, so
                // a null here later clears the property.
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
                    // The unknown name must be skipped before its value, since selectName left it
                    // unconsumed; skipValue drops nested arrays and objects whole.
                    reader.skipValue()
                }
            }
        }
        // Fails unless the object is properly closed, so a truncated body never reaches
        // construction.
        reader.endObject()
        // {"IncludeFired":true,"OnlyMails":false} builds an object with those two values;
        // {"IncludeFired":true} alone throws a missing-property error for onlyMails.
        val result = OrganizationMembersRequest(
                includeFired = includeFired ?: throw Util.missingProperty("includeFired",
                        "IncludeFired", reader),
                onlyMails = onlyMails ?: throw Util.missingProperty("onlyMails",
                        "OnlyMails", reader)
        )

        // When RequestId is absent the elvis reassigns the current value, leaving it as it was
        // after construction.
        result.requestId = requestId ?: result.requestId
        // Only keys that actually appeared are applied, so absent ones keep the values the object
        // was created with.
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
     * Write order matches the options table; fromJson does not depend on key order, so the order
     * here is not required for reading back.
     */
    override fun toJson(writer: JsonWriter, value_: OrganizationMembersRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the flags with false values, since the primitive adapter
        // always emits a value.
        writer.beginObject()
        writer.name("IncludeFired")
        booleanAdapter.toJson(writer, value_.includeFired)
        writer.name("OnlyMails")
        booleanAdapter.toJson(writer, value_.onlyMails)
        writer.name("RequestId")
        intAdapter.toJson(writer, value_.requestId)
        writer.name("PersonProjectStamp")
        // A null property goes through the boxed adapters; whether its key survives depends on the
        // writer's serializeNulls setting.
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

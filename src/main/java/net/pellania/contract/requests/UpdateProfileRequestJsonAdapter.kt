/*
 * Converts UpdateProfileRequest objects to and from JSON objects with Moshi, mapping PascalCase
 * keys such as UpdatePersonId onto Kotlin properties. The constructor sets up a table of the
 * fifteen key names and a set of typed delegate adapters from the given Moshi instance, and both
 * fromJson and toJson go through them. Reading gathers each known key into a local variable and
 * requires UpdatePersonId and Rights. It builds the object from those two and then copies over
 * only the optional fields whose keys were present. Writing passes all fifteen keys to the writer
 * in a fixed order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class UpdateProfileRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateProfileRequest>() {
    /**
     * Order here is what fromJson depends on: selectName returns the index into this list, so
     * UpdatePersonId is branch 0 and FormCacheSign is branch 14, and inserting or reordering a
     * name shifts every branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UpdatePersonId",
            "Rights", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion",
            "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects", "SkipCounters",
            "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

    /**
     * Serves both UpdatePersonId and RequestId; fromJson treats a null result from it as an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "personId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "rights")

    /**
     * One instance serves all five nullable string keys: PersonProjectStamp, ApiSign and the three
     * cache-sign keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "personProjectStamp")

    /**
     * Boxed Int type, so a JSON null becomes a Kotlin null; it serves AccountId, FormatVersion and
     * TimeZoneSpan.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountId")

    /**
     * Serves IsAutomatic, SkipPersonProjects and SkipCounters.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
            moshi.adapter(LocaleType::class.java, emptySet(), "locale")

    /**
     * A capacity of 42 is exactly the length of the result: 21 characters of prefix, 20 of the
     * class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UpdateProfileRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateProfileRequest {
        var personId: Int? = null
        var rights: Long? = null
        var requestId: Int? = null
        var personProjectStamp: String? = null
        // Each optional field has a paired flag because a null value alone cannot tell a key sent
        // as JSON null from a key left out; with the flag, an explicit null overwrites the class
        // default, while absence keeps it.
        var personProjectStampSet = false
        var accountId: Int? = null
        var accountIdSet = false
        var isAutomatic: Boolean? = null
        var isAutomaticSet = false
        var formatVersion: Int? = null
        var formatVersionSet = false
        var apiSign: String? = null
        var apiSignSet = false
        var locale: LocaleType? = null
        var localeSet = false
        var timeZoneSpan: Int? = null
        var timeZoneSpanSet = false
        var skipPersonProjects: Boolean? = null
        var skipPersonProjectsSet = false
        var skipCounters: Boolean? = null
        var skipCountersSet = false
        var projectCacheSign: String? = null
        var projectCacheSignSet = false
        var personCacheSign: String? = null
        var personCacheSignSet = false
        var formCacheSign: String? = null
        var formCacheSignSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName calls would land on the leftover value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null here is reported with both the Kotlin property name and the JSON key,
                    // so error messages point at the wire name.
                    personId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personId", "UpdatePersonId", reader)

                }
                1 -> {
                    rights = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rights", "Rights", reader)

                }
                2 -> {
                    // RequestId goes through the non-null adapter like the required keys, yet it
                    // has no missing-key check, so it is optional but may not be null.
                    requestId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                }
                3 -> {
                    // An explicit JSON null is stored and flagged, so it later replaces the
                    // default.
                    personProjectStamp = this.nullableStringAdapter.fromJson(reader)
                    personProjectStampSet = true
                }
                4 -> {
                    accountId = this.nullableIntAdapter.fromJson(reader)
                    accountIdSet = true
                }
                5 -> {
                    isAutomatic = this.nullableBooleanAdapter.fromJson(reader)
                    isAutomaticSet = true
                }
                6 -> {
                    formatVersion = this.nullableIntAdapter.fromJson(reader)
                    formatVersionSet = true
                }
                7 -> {
                    apiSign = this.nullableStringAdapter.fromJson(reader)
                    apiSignSet = true
                }
                8 -> {
                    locale = this.nullableLocaleTypeAdapter.fromJson(reader)
                    localeSet = true
                }
                9 -> {
                    timeZoneSpan = this.nullableIntAdapter.fromJson(reader)
                    timeZoneSpanSet = true
                }
                10 -> {
                    skipPersonProjects = this.nullableBooleanAdapter.fromJson(reader)
                    skipPersonProjectsSet = true
                }
                11 -> {
                    skipCounters = this.nullableBooleanAdapter.fromJson(reader)
                    skipCountersSet = true
                }
                12 -> {
                    projectCacheSign = this.nullableStringAdapter.fromJson(reader)
                    projectCacheSignSet = true
                }
                13 -> {
                    personCacheSign = this.nullableStringAdapter.fromJson(reader)
                    personCacheSignSet = true
                }
                14 -> {
                    formCacheSign = this.nullableStringAdapter.fromJson(reader)
                    formCacheSignSet = true
                }
            }
        }
        // The object is closed before the required-key checks, so a malformed stream fails on
        // structure before a missing key is reported.
        reader.endObject()
        // Note: non-null property 'personId' cannot be null.
        if (personId == null) throw Util.missingProperty("personId", "UpdatePersonId", reader)

        // Note: non-null property 'rights' cannot be null.
        if (rights == null) throw Util.missingProperty("rights", "Rights", reader)

        // Only personId and rights reach the constructor, and both have passed the
        // missing-property checks above; the other fields are assigned afterwards, so any value
        // the class starts them with survives when their key is absent.
        val result = UpdateProfileRequest(
                personId = personId,
                rights = rights
        ).apply {
            // No flag is needed: a present RequestId can only produce a non-null Int, so null here
            // means the key never appeared and the current value is kept.
            this.requestId = requestId ?: this.requestId
            this.personProjectStamp = if (personProjectStampSet) personProjectStamp else this.personProjectStamp
            this.accountId = if (accountIdSet) accountId else this.accountId
            this.isAutomatic = if (isAutomaticSet) isAutomatic else this.isAutomatic
            this.formatVersion = if (formatVersionSet) formatVersion else this.formatVersion
            // Example: {"UpdatePersonId":1,"Rights":2,"ApiSign":null} sets apiSign to null, while
            // the same object without ApiSign leaves apiSign at its initial value.
            this.apiSign = if (apiSignSet) apiSign else this.apiSign
            this.locale = if (localeSet) locale else this.locale
            this.timeZoneSpan = if (timeZoneSpanSet) timeZoneSpan else this.timeZoneSpan
            this.skipPersonProjects = if (skipPersonProjectsSet) skipPersonProjects else this.skipPersonProjects
            this.skipCounters = if (skipCountersSet) skipCounters else this.skipCounters
            this.projectCacheSign = if (projectCacheSignSet) projectCacheSign else this.projectCacheSign
            this.personCacheSign = if (personCacheSignSet) personCacheSign else this.personCacheSign
            this.formCacheSign = if (formCacheSignSet) formCacheSign else this.formCacheSign
        }
        return result
    }

    /**
     * A null request is rejected outright; callers who need to write null must wrap this adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateProfileRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose value is null; whether such a key survives
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("UpdatePersonId")
        this.intAdapter.toJson(writer, value_.personId)
        writer.name("Rights")
        this.longAdapter.toJson(writer, value_.rights)
        writer.name("RequestId")
        // RequestId is written through the same Int adapter used for the required UpdatePersonId.
        this.intAdapter.toJson(writer, value_.requestId)
        writer.name("PersonProjectStamp")
        this.nullableStringAdapter.toJson(writer, value_.personProjectStamp)
        writer.name("AccountId")
        this.nullableIntAdapter.toJson(writer, value_.accountId)
        writer.name("IsAutomatic")
        this.nullableBooleanAdapter.toJson(writer, value_.isAutomatic)
        writer.name("FormatVersion")
        this.nullableIntAdapter.toJson(writer, value_.formatVersion)
        writer.name("ApiSign")
        this.nullableStringAdapter.toJson(writer, value_.apiSign)
        writer.name("Locale")
        this.nullableLocaleTypeAdapter.toJson(writer, value_.locale)
        writer.name("TimeZoneSpan")
        this.nullableIntAdapter.toJson(writer, value_.timeZoneSpan)
        writer.name("SkipPersonProjects")
        this.nullableBooleanAdapter.toJson(writer, value_.skipPersonProjects)
        writer.name("SkipCounters")
        this.nullableBooleanAdapter.toJson(writer, value_.skipCounters)
        writer.name("ProjectCacheSign")
        this.nullableStringAdapter.toJson(writer, value_.projectCacheSign)
        writer.name("PersonCacheSign")
        this.nullableStringAdapter.toJson(writer, value_.personCacheSign)
        writer.name("FormCacheSign")
        this.nullableStringAdapter.toJson(writer, value_.formCacheSign)
        writer.endObject()
    }
}

/*
 * Reads and writes GetFormTemplateRequest as a JSON object whose only required key is the integer
 * Id. The other thirteen keys fill properties the request gets from ClientRequest, because its own
 * constructor declares only id. fromJson collects values into locals while scanning, constructs
 * the request from Id and then assigns the rest. toJson emits all fourteen keys in the table's
 * order. Both directions share the delegate adapters obtained once from Moshi when the adapter is
 * constructed.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.LocaleType

class GetFormTemplateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetFormTemplateRequest>() {
    /**
     * selectName turns a key into its index in this list, and that index must line up with the
     * numbered branches of fromJson; here index 0 is Id.
     */
    private val options = JsonReader.Options.of("Id", "RequestId", "PersonProjectStamp", "AccountId",
            "IsAutomatic", "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects",
            "SkipCounters", "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

    /**
     * One primitive-int adapter serves both Id and RequestId, the two integer keys that may not be
     * null. AccountId, FormatVersion and TimeZoneSpan go through the boxed nullableIntAdapter, so
     * null is a legal value for them.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "personProjectStamp")

    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "accountId")

    private val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter = moshi.adapter<LocaleType>(LocaleType::class.java, emptySet(), "locale")

    override fun toString() = "GeneratedJsonAdapter(GetFormTemplateRequest)"

    /**
     * Unlike the optional keys, Id and RequestId have no Set flag: their null checks run at read
     * time, so after the loop a null local means the key never appeared. Unknown keys are ignored,
     * and a key seen twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GetFormTemplateRequest {
        reader.beginObject()
        var id: Int? = null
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
        // A flag of 1 means the key was read, possibly with a null value. A flag of 0 means the
        // key never appeared, so the property's initial value must survive.
        var personProjectStampSet = 0

        var accountIdSet = 0
        var isAutomaticSet = 0
        var formatVersionSet = 0
        var apiSignSet = 0
        var localeSet = 0
        var timeZoneSpanSet = 0
        var skipPersonProjectsSet = 0
        var skipCountersSet = 0
        var projectCacheSignSet = 0
        var personCacheSignSet = 0
        var formCacheSignSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "Id": null fails here with an unexpected-null error that names
                    // both the property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                            reader)
                }
                1 -> {
                    requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                }
                2 -> {
                    personProjectStamp = nullableStringAdapter.fromJson(reader)
                    personProjectStampSet = 1
                }
                3 -> {
                    accountId = nullableIntAdapter.fromJson(reader)
                    accountIdSet = 1
                }
                4 -> {
                    isAutomatic = nullableBooleanAdapter.fromJson(reader)
                    isAutomaticSet = 1
                }
                5 -> {
                    formatVersion = nullableIntAdapter.fromJson(reader)
                    formatVersionSet = 1
                }
                6 -> {
                    apiSign = nullableStringAdapter.fromJson(reader)
                    apiSignSet = 1
                }
                7 -> {
                    locale = nullableLocaleTypeAdapter.fromJson(reader)
                    localeSet = 1
                }
                8 -> {
                    timeZoneSpan = nullableIntAdapter.fromJson(reader)
                    timeZoneSpanSet = 1
                }
                9 -> {
                    skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
                    skipPersonProjectsSet = 1
                }
                10 -> {
                    skipCounters = nullableBooleanAdapter.fromJson(reader)
                    skipCountersSet = 1
                }
                11 -> {
                    projectCacheSign = nullableStringAdapter.fromJson(reader)
                    projectCacheSignSet = 1
                }
                12 -> {
                    personCacheSign = nullableStringAdapter.fromJson(reader)
                    personCacheSignSet = 1
                }
                13 -> {
                    formCacheSign = nullableStringAdapter.fromJson(reader)
                    formCacheSignSet = 1
                }
            }
        }
        reader.endObject()
        // With {"RequestId":5}, the loop finishes and the object is closed, and then construction
        // fails with a missing-property error because Id never arrived.
        val result = GetFormTemplateRequest(
                id = id ?: throw Util.missingProperty("id", "Id", reader)).apply {
            // When RequestId was absent, requestId stays at the value ClientRequest gives it; with
            // {"Id":3,"RequestId":7} it becomes 7.
            this.requestId = requestId ?: this.requestId
        }
        // Assigning only flagged properties preserves defaults: sending "SkipCounters": null
        // clears skipCounters, while leaving the key out keeps whatever value ClientRequest
        // initialised it to.
        if (personProjectStampSet != 0) {
            result.personProjectStamp = personProjectStamp
        }
        if (accountIdSet != 0) {
            result.accountId = accountId
        }
        if (isAutomaticSet != 0) {
            result.isAutomatic = isAutomatic
        }
        if (formatVersionSet != 0) {
            result.formatVersion = formatVersion
        }
        if (apiSignSet != 0) {
            result.apiSign = apiSign
        }
        if (localeSet != 0) {
            result.locale = locale
        }
        if (timeZoneSpanSet != 0) {
            result.timeZoneSpan = timeZoneSpan
        }
        if (skipPersonProjectsSet != 0) {
            result.skipPersonProjects = skipPersonProjects
        }
        if (skipCountersSet != 0) {
            result.skipCounters = skipCounters
        }
        if (projectCacheSignSet != 0) {
            result.projectCacheSign = projectCacheSign
        }
        if (personCacheSignSet != 0) {
            result.personCacheSign = personCacheSign
        }
        if (formCacheSignSet != 0) {
            result.formCacheSign = formCacheSign
        }
        return result
    }

    /**
     * Throws on a null request rather than emitting JSON null. Keys are written unconditionally in
     * table order. For a null optional value, the writer's serializeNulls setting decides whether
     * the key appears; if the key is dropped, reading the output back leaves that property at its
     * default instead of null.
     */
    override fun toJson(writer: JsonWriter, value: GetFormTemplateRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        intAdapter.toJson(writer, value.id)
        writer.name("RequestId")
        intAdapter.toJson(writer, value.requestId)
        writer.name("PersonProjectStamp")
        nullableStringAdapter.toJson(writer, value.personProjectStamp)
        writer.name("AccountId")
        nullableIntAdapter.toJson(writer, value.accountId)
        writer.name("IsAutomatic")
        nullableBooleanAdapter.toJson(writer, value.isAutomatic)
        writer.name("FormatVersion")
        nullableIntAdapter.toJson(writer, value.formatVersion)
        writer.name("ApiSign")
        nullableStringAdapter.toJson(writer, value.apiSign)
        writer.name("Locale")
        nullableLocaleTypeAdapter.toJson(writer, value.locale)
        writer.name("TimeZoneSpan")
        nullableIntAdapter.toJson(writer, value.timeZoneSpan)
        writer.name("SkipPersonProjects")
        nullableBooleanAdapter.toJson(writer, value.skipPersonProjects)
        writer.name("SkipCounters")
        nullableBooleanAdapter.toJson(writer, value.skipCounters)
        writer.name("ProjectCacheSign")
        nullableStringAdapter.toJson(writer, value.projectCacheSign)
        writer.name("PersonCacheSign")
        nullableStringAdapter.toJson(writer, value.personCacheSign)
        writer.name("FormCacheSign")
        nullableStringAdapter.toJson(writer, value.formCacheSign)
        writer.endObject()
    }
}

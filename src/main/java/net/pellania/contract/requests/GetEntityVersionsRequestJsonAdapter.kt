/*
 * Converts GetEntityVersionsRequest objects to and from JSON objects with PascalCase keys.
 * fromJson maps each key through the options table to a slot and reads it with one of the delegate
 * adapters taken from the Moshi instance. It then builds the request from the required EntityId
 * and copies the optional values onto it. Per-key flags record which keys were present, so an
 * absent key keeps the object's own default while an explicit null overrides it. toJson writes the
 * same fourteen keys in the table's order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.LocaleType

class GetEntityVersionsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetEntityVersionsRequest>() {
    /**
     * The position of each name here is the index that selectName returns, so the numbered when
     * branches in fromJson depend on this exact order. Inserting or moving a name shifts every
     * later branch. Names outside the table come back as -1.
     */
    private val options = JsonReader.Options.of("EntityId", "RequestId",
            "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
            "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign",
            "PersonCacheSign", "FormCacheSign")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * Int::class.javaPrimitiveType asks for the primitive int adapter, which is used for the
     * non-null RequestId. The nullable Int keys use javaObjectType instead.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "requestId")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "personProjectStamp")

    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "accountId")

    private val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter = moshi.adapter<LocaleType>(LocaleType::class.java, emptySet(), "locale")

    override fun toString() = "GeneratedJsonAdapter(GetEntityVersionsRequest)"

    /**
     * The reader must be positioned at the start of an object. Keys may come in any order, and a
     * repeated key overwrites the earlier value, so the last occurrence wins. EntityId must appear
     * and be non-null, RequestId may be absent but not null, and every other key may be absent or
     * null.
     */
    override fun fromJson(reader: JsonReader): GetEntityVersionsRequest {
        reader.beginObject()
        var id: String? = null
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
        // Each ...Set flag becomes 1 once its key has been read, even when the value was null.
        // This lets the copy step tell an explicit null from a missing key.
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
                    // Both calls are needed to step over an unknown name and its whole value,
                    // nested objects included, before the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "EntityId", reader)
                }
                1 -> {
                    // A JSON null for RequestId throws here, so a null left in requestId after the
                    // loop can only mean that the key was absent.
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
        // Because the object is closed before validation, a missing EntityId is reported only
        // after the whole object has been consumed.
        reader.endObject()
        val result = GetEntityVersionsRequest(
                id = id ?: throw Util.missingProperty("id", "EntityId", reader)).apply {
            // Keeps the property's existing default when RequestId was absent; for example,
            // {"EntityId":"e1"} leaves requestId at whatever value the object starts with.
            this.requestId = requestId ?: this.requestId
        }
        // A value is copied only when its key was present. {"EntityId":"e1","Locale":null} sets
        // locale to null, while omitting Locale leaves its initial value untouched. The same rule
        // holds for each block below.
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
     * A null request throws instead of writing JSON null; calling nullSafe() on this adapter
     * handles that case. Every key name is passed to the writer regardless of its value, and
     * whether a null value's key shows up in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value: GetEntityVersionsRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("EntityId")
        stringAdapter.toJson(writer, value.id)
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

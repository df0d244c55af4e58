/*
 * Converts a SignoutRequest to and from a JSON object with capitalized keys, using Moshi. fromJson
 * matches each key against a fixed options table and hands the value to the delegate adapter for
 * its type, holding results in local variables. It then checks the four constructor values, builds
 * the object and copies in whichever optional properties appeared. toJson writes all seventeen
 * keys in one fixed order. The delegate adapters are built once from the Moshi instance given to
 * the constructor and are reused by every call.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.common.ClientType
import net.pellania.contract.data.LocaleType

class SignoutRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignoutRequest>() {
    /**
     * The position of each name is the index that selectName returns, and fromJson's when branches
     * depend on it: "Token" is 0 and "FormCacheSign" is 16. Reordering or inserting a name sends
     * values to the wrong branch. Names not in the table come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Token", "ClientType", "DeviceId",
            "KeepTokensForUsers", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic",
            "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects", "SkipCounters",
            "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

    /**
     * The trailing string names the property that the adapter is looked up for, so Moshi can
     * mention it in lookup errors.
     */
    private val byteArrayAdapter: JsonAdapter<ByteArray> = moshi.adapter(ByteArray::class.java,
            emptySet(), "token")

    private val clientTypeAdapter: JsonAdapter<ClientType> = moshi.adapter(ClientType::class.java,
            emptySet(), "clientType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceId")

    /**
     * The boxed Integer element type is used because a Java generic type argument cannot be the
     * primitive int.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "keepTokensForUsers")

    /**
     * The primitive int type gives an adapter that cannot produce null, unlike nullableIntAdapter
     * below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "requestId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "personProjectStamp")

    /**
     * Shared by accountId, formatVersion and timeZoneSpan, since all three are nullable Ints.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "isAutomatic")

    private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter(LocaleType::class.java,
            emptySet(), "locale")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SignoutRequest").append(')') }

    override fun fromJson(reader: JsonReader): SignoutRequest {
        reader.beginObject()
        var token: ByteArray? = null
        var clientType: ClientType? = null
        var deviceId: String? = null
        var keepTokensForUsers: List<Int>? = null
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
        // Each Set flag separates a key that is absent from a key that is present with a null
        // value. For example, {"AccountId": null} sets the flag, so accountId is overwritten with
        // null. If the key is missing, the value SignoutRequest gives it on its own is kept.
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
            // A key that appears twice is read twice, and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull. A
                    // key that never appears is caught later by missingProperty.
                    token = byteArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "Token", reader)
                }
                1 -> {
                    clientType = clientTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientType", "ClientType", reader)
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "DeviceId", reader)
                }
                3 -> {
                    keepTokensForUsers = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keepTokensForUsers", "KeepTokensForUsers", reader)
                }
                4 -> {
                    // requestId has no Set flag; whether it was read is shown only by it being
                    // non-null, checked when the object is built.
                    requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
                }
                5 -> {
                    personProjectStamp = nullableStringAdapter.fromJson(reader)
                    personProjectStampSet = 1
                }
                6 -> {
                    accountId = nullableIntAdapter.fromJson(reader)
                    accountIdSet = 1
                }
                7 -> {
                    isAutomatic = nullableBooleanAdapter.fromJson(reader)
                    isAutomaticSet = 1
                }
                8 -> {
                    formatVersion = nullableIntAdapter.fromJson(reader)
                    formatVersionSet = 1
                }
                9 -> {
                    apiSign = nullableStringAdapter.fromJson(reader)
                    apiSignSet = 1
                }
                10 -> {
                    locale = nullableLocaleTypeAdapter.fromJson(reader)
                    localeSet = 1
                }
                11 -> {
                    timeZoneSpan = nullableIntAdapter.fromJson(reader)
                    timeZoneSpanSet = 1
                }
                12 -> {
                    skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
                    skipPersonProjectsSet = 1
                }
                13 -> {
                    skipCounters = nullableBooleanAdapter.fromJson(reader)
                    skipCountersSet = 1
                }
                14 -> {
                    projectCacheSign = nullableStringAdapter.fromJson(reader)
                    projectCacheSignSet = 1
                }
                15 -> {
                    personCacheSign = nullableStringAdapter.fromJson(reader)
                    personCacheSignSet = 1
                }
                16 -> {
                    formCacheSign = nullableStringAdapter.fromJson(reader)
                    formCacheSignSet = 1
                }
            }
        }
        // The closing brace must be consumed before validation so that the reader is left after
        // this object.
        reader.endObject()
        // The required keys are checked only after the whole object has been read, because keys
        // may arrive in any order.
        if (token == null) throw Util.missingProperty("token", "Token", reader)
        if (clientType == null) throw Util.missingProperty("clientType", "ClientType", reader)
        if (deviceId == null) throw Util.missingProperty("deviceId", "DeviceId", reader)
        if (keepTokensForUsers == null) throw Util.missingProperty("keepTokensForUsers",
                "KeepTokensForUsers", reader)

        // Only the four required values go through the constructor; the remaining properties are
        // assigned afterwards in apply.
        return SignoutRequest(
                token,
                clientType,
                deviceId,
                keepTokensForUsers).apply {
            // The !! is needed because requestId is a local var captured by the lambda, so Kotlin
            // does not smart-cast it even after the null check.
            if (requestId != null) this.requestId = requestId!!
            if (personProjectStampSet != 0) this.personProjectStamp = personProjectStamp
            if (accountIdSet != 0) this.accountId = accountId
            if (isAutomaticSet != 0) this.isAutomatic = isAutomatic
            if (formatVersionSet != 0) this.formatVersion = formatVersion
            if (apiSignSet != 0) this.apiSign = apiSign
            if (localeSet != 0) this.locale = locale
            if (timeZoneSpanSet != 0) this.timeZoneSpan = timeZoneSpan
            if (skipPersonProjectsSet != 0) this.skipPersonProjects = skipPersonProjects
            if (skipCountersSet != 0) this.skipCounters = skipCounters
            if (projectCacheSignSet != 0) this.projectCacheSign = projectCacheSign
            if (personCacheSignSet != 0) this.personCacheSign = personCacheSign
            if (formCacheSignSet != 0) this.formCacheSign = formCacheSign
        }
    }

    /**
     * Writes every key, including optional ones that hold null. A null value becomes a JSON null,
     * or the pair is dropped if the writer is not set to serialize nulls.
     */
    override fun toJson(writer: JsonWriter, value: SignoutRequest?) {
        if (value == null) {
            // A null request cannot be written as an object; callers wanting JSON null must use
            // the nullSafe() wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Token")
        byteArrayAdapter.toJson(writer, value.token)
        writer.name("ClientType")
        clientTypeAdapter.toJson(writer, value.clientType)
        writer.name("DeviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("KeepTokensForUsers")
        listOfIntAdapter.toJson(writer, value.keepTokensForUsers)
        writer.name("RequestId")
        // requestId is always written; it goes through the non-null int adapter, so it cannot be
        // emitted as null.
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

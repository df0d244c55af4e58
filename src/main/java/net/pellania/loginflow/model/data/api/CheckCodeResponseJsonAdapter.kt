/*
 * Converts CheckCodeResponse to and from JSON with Moshi, handing each value to an adapter for its
 * type. fromJson matches each key against options, whose positions are the when branch numbers,
 * and collects values in locals. It then builds the object from its seven constructor properties
 * and assigns the five inherited ones only for keys that appeared. toJson writes all twelve keys
 * in a fixed order. The property featureFlags travels under the JSON key feature_flags in both
 * directions.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.adapters.DateJ

class CheckCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CheckCodeResponse>() {
    /**
     * Order matters: indexes 0 to 11 here must match the branches in fromJson, so inserting a key
     * shifts every later branch. Index 10 is feature_flags, snake case unlike the others.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result",  "phoneNumber",
        "isCodeCheck", "organizationInviteLink", "orgInviteUrlExpireTime", "personId", "email",
        "serviceError", "nextUrl", "recaptchaV2InvisibleKey", "feature_flags", "validationErrors")
    /**
     * Serves both Int fields, result and personId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "result")
    /**
     * Shared by all six String fields: phoneNumber, organizationInviteLink, email, nextUrl,
     * recaptchaV2InvisibleKey and featureFlags.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "phoneNumber")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCodeCheck")
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, setOf(DateJ()), "orgInviteUrlExpireTime")
    private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> =
        moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")
    private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java),
            emptySet(), "validationErrors")

    /**
     * The capacity 39 is the exact length of the output: 21 characters for GeneratedJsonAdapter(
     * plus 17 for CheckCodeResponse plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("CheckCodeResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CheckCodeResponse {
        reader.beginObject()
        var serviceError: ServiceErrorDto? = null
        var result: Int? = null
        var phoneNumber: String? = null
        var isCodeCheck: Boolean? = null
        var organizationInviteLink: String? = null
        var orgInviteUrlExpireTime: Long? = null
        var personId: Int? = null
        var email: String? = null
        var featureFlags: String? = null
        var recaptchaV2InvisibleKey: String? = null
        var validationErrors: List<ValidationErrorDto>? = null
        // These flags tell a missing key apart from one sent as null. Only keys that were present
        // overwrite the inherited property, so a missing key keeps whatever the base class holds.
        var serviceErrorSet = false
        var nextUrlSet = false
        var recaptchaV2InvisibleKeySet = false
        var featureFlagsSet = false
        var validationErrorsSet = false
        var nextUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the body do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value, so its last occurrence wins.
                0 -> result = nullableIntAdapter.fromJson(reader)
                1 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                2 -> isCodeCheck = nullableBooleanAdapter.fromJson(reader)
                3 -> organizationInviteLink = nullableStringAdapter.fromJson(reader)
                4 -> orgInviteUrlExpireTime = nullableLongAtDateJAdapter.fromJson(reader)
                5 -> personId = nullableIntAdapter.fromJson(reader)
                6 -> email = nullableStringAdapter.fromJson(reader)
                // An explicit null still sets the flag, so serviceError is then assigned null.
                7 -> {
                    serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
                    serviceErrorSet = true
                }

                8 -> {
                    nextUrl = nullableStringAdapter.fromJson(reader)
                    nextUrlSet = true
                }

                9 -> {
                    recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
                    recaptchaV2InvisibleKeySet = true
                }

                10 -> {
                    featureFlags = nullableStringAdapter.fromJson(reader)
                    featureFlagsSet = true
                }

                11 -> {
                    validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader)
                    validationErrorsSet = true
                }
            }
        }
        reader.endObject()
        // Only the constructor properties can be passed here; the inherited ones are assigned
        // below.
        val _result = CheckCodeResponse(
            result = result,
            phoneNumber = phoneNumber,
            isCodeCheck = isCodeCheck,
            organizationInviteLink = organizationInviteLink,
            orgInviteUrlExpireTime = orgInviteUrlExpireTime,
            personId = personId,
            email = email,
        )
        if (serviceErrorSet) {
            _result.serviceError = serviceError
        }
        if (nextUrlSet) {
            _result.nextUrl = nextUrl
        }
        if (recaptchaV2InvisibleKeySet) {
            _result.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
        }
        if (featureFlagsSet) {
            _result.featureFlags = featureFlags
        }
        if (validationErrorsSet) {
            _result.validationErrors = validationErrors
        }
        return _result
    }

    /**
     * Throws on a null value instead of writing JSON null; wrap the adapter with nullSafe() where
     * the value may be null.
     */
    override fun toJson(writer: JsonWriter, value_: CheckCodeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether null entries reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("result")
        nullableIntAdapter.toJson(writer, value_.result)
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("isCodeCheck")
        nullableBooleanAdapter.toJson(writer, value_.isCodeCheck)
        writer.name("organizationInviteLink")
        nullableStringAdapter.toJson(writer, value_.organizationInviteLink)
        writer.name("orgInviteUrlExpireTime")
        nullableLongAtDateJAdapter.toJson(writer, value_.orgInviteUrlExpireTime)
        writer.name("personId")
        nullableIntAdapter.toJson(writer, value_.personId)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("serviceError")
        nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
        writer.name("nextUrl")
        nullableStringAdapter.toJson(writer, value_.nextUrl)
        writer.name("recaptchaV2InvisibleKey")
        nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
        // Written as feature_flags to mirror the name read in fromJson, so the value survives a
        // round trip.
        writer.name("feature_flags")
        nullableStringAdapter.toJson(writer, value_.featureFlags)
        writer.name("validationErrors")
        nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
        writer.endObject()
    }
}

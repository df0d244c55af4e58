/*
 * Reads and writes CheckPwdResponse as a JSON object. fromJson walks the keys in any order and
 * feeds result and phoneNumber into the constructor. It tracks presence for the five inherited
 * properties, which are assigned after construction only when their key was seen. Unknown keys are
 * skipped and a repeated key keeps its last value. toJson writes all seven keys in a fixed order
 * through the same delegates.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CheckPwdResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckPwdResponse>() {
    /**
     * Positions 0 to 6 here are the indices that fromJson's when branches match on. feature_flags
     * is the JSON name for featureFlags.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "result",
            "phoneNumber",
            "serviceError",
            "nextUrl",
            "recaptchaV2InvisibleKey",
            "feature_flags",
            "validationErrors")

    /**
     * It uses the boxed Integer class so that a JSON null maps to a null result.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(),
                "result")

    /**
     * This delegate is shared by phoneNumber, nextUrl, recaptchaV2InvisibleKey and feature_flags.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(),
                "phoneNumber")

    private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> =
        moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")

    private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java),
                emptySet(), "validationErrors")



    /**
     * The capacity of 38 is the exact result length: 21 for "GeneratedJsonAdapter(", 16 for
     * "CheckPwdResponse" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CheckPwdResponse").append(')')
    }

    /**
     * result and phoneNumber have no presence flags, so an absent key and a JSON null both give
     * null in the constructor.
     */
    override fun fromJson(reader: JsonReader): CheckPwdResponse {
        reader.beginObject()
        var result: Int? = null
        var phoneNumber: String? = null
        var serviceError: ServiceErrorDto? = null
        var nextUrl: String? = null
        var recaptchaV2InvisibleKey: String? = null
        var featureFlags: String? = null
        var validationErrors: List<ValidationErrorDto>? = null
        // Each flag is set to 1 when its key appears, even with a null value. This lets an
        // explicit null override a property while an absent key leaves it unchanged.
        var serviceErrorSet = 0
        var nextUrlSet = 0
        var recaptchaV2InvisibleKeySet = 0
        var featureFlagsSet = 0
        var validationErrorsSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    phoneNumber = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
                    serviceErrorSet = 1
                }
                3 -> {
                    nextUrl = nullableStringAdapter.fromJson(reader)
                    nextUrlSet = 1
                }
                4 -> {
                    recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
                    recaptchaV2InvisibleKeySet = 1
                }
                5 -> {
                    featureFlags = nullableStringAdapter.fromJson(reader)
                    featureFlagsSet = 1
                }
                6 -> {
                    validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader)
                    validationErrorsSet = 1
                }
                -1 -> {
                    // The unmatched name and its value are both consumed so that the loop resumes
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object.
        reader.endObject()
        return CheckPwdResponse(
            result = result,
            phoneNumber = phoneNumber)
            .apply {
                // For example, {"result":1,"serviceError":null} sets serviceError to null, while
                // nextUrl, whose flag stayed 0, keeps the value it had on construction.
                if (serviceErrorSet != 0) {
                    this.serviceError = serviceError
                }
                if (nextUrlSet != 0) {
                    this.nextUrl = nextUrl
                }
                if (recaptchaV2InvisibleKeySet != 0) {
                    this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
                }
                if (featureFlagsSet != 0) {
                    this.featureFlags = featureFlags
                }
                if (validationErrorsSet != 0) {
                    this.validationErrors = validationErrors
                }
            }
    }

    /**
     * A null response is rejected with a NullPointerException. Null properties inside the object
     * go through the delegates, and whether those keys are emitted follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CheckPwdResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableIntAdapter.toJson(writer, value_.result)
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("serviceError")
        nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
        writer.name("nextUrl")
        nullableStringAdapter.toJson(writer, value_.nextUrl)
        writer.name("recaptchaV2InvisibleKey")
        nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
        // The key feature_flags is the same name fromJson accepts, so the value survives a round
        // trip.
        writer.name("feature_flags")
        nullableStringAdapter.toJson(writer, value_.featureFlags)
        writer.name("validationErrors")
        nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
        writer.endObject()
    }
}

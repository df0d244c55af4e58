/*
 * Converts VerifyLoginResponse to and from a JSON object with Moshi. fromJson reads key by key
 * against one options table whose index order drives its branches, gathers values in locals,
 * builds the response from its three constructor fields, then copies inherited fields only for
 * keys that appeared. toJson writes all nine names in a fixed order under the same JSON names, so
 * its output reads back through fromJson. The delegate adapters are built once from the Moshi
 * passed in and shared by both directions.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class VerifyLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyLoginResponse>() {

    /**
     * Indices 0 to 8 must stay in step with the branches in fromJson; inserting or reordering a
     * name shifts every later case. featureFlags is matched under the snake-case key
     * "feature_flags".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "personId",
        "hasPassword",
        "samlLoginUrl",
        "serviceError",
        "nextUrl",
        "recaptchaV2InvisibleKey",
        "feature_flags",
        "validationErrors"
    )
    /**
     * This one String adapter serves all five String fields (email, samlLoginUrl, nextUrl,
     * recaptchaV2InvisibleKey, featureFlags), not only email.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "email"
    )
    /**
     * javaObjectType asks for the boxed Integer so a JSON null can come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "personId"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "hasPassword"
    )
    private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> = moshi.adapter(
        ServiceErrorDto::class.java,
        emptySet(),
        "serviceError"
    )
    private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ValidationErrorDto::class.java
            ),
            emptySet(),
            "validationErrors"
        )

    override fun fromJson(reader: JsonReader): VerifyLoginResponse {
        var email: String? = null
        var personId: Int? = null
        var hasPassword: Boolean? = null
        var samlLoginUrl: String? = null
        // Each inherited field has a Set flag so a key missing from the JSON leaves whatever value
        // the base class holds, while a key present with null still overwrites it. The three
        // constructor fields need no flag: absent simply means null.
        var samlLoginUrlSet = false
        var serviceError: ServiceErrorDto? = null
        var serviceErrorSet = false
        var nextUrl: String? = null
        var nextUrlSet = false
        var recaptchaV2InvisibleKey: String? = null
        var recaptchaV2InvisibleKeySet = false
        var featureFlags: String? = null
        var featureFlagsSet = false
        var validationErrors: List<ValidationErrorDto>? = null
        var validationErrorsSet = false
        reader.beginObject()

        while (reader.hasNext()) {
            // A repeated key is read again and the later value wins. Example:
            // {"personId":5,"foo":1,"nextUrl":null} gives personId 5, skips foo, and sets nextUrl
            // to null with nextUrlSet true.
            when (reader.selectName(options)) {
                0 -> email = nullableStringAdapter.fromJson(reader)
                1 -> personId = nullableIntAdapter.fromJson(reader)
                2 -> hasPassword = nullableBooleanAdapter.fromJson(reader)
                3 -> {
                    samlLoginUrl = nullableStringAdapter.fromJson(reader)
                    samlLoginUrlSet = true
                }

                4 -> {
                    serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
                    serviceErrorSet = true
                }

                5 -> {
                    nextUrl = nullableStringAdapter.fromJson(reader)
                    nextUrlSet = true
                }

                6 -> {
                    recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
                    recaptchaV2InvisibleKeySet = true
                }

                7 -> {
                    featureFlags = nullableStringAdapter.fromJson(reader)
                    featureFlagsSet = true
                }

                8 -> {
                    validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader)
                    validationErrorsSet = true
                }

                // unknown name, skip
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // value must be skipped to leave the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = VerifyLoginResponse(
            email = email,
            personId = personId,
            hasPassword = hasPassword
        )
        // These setters run after construction, so they replace what the base class set up.
        if (samlLoginUrlSet) result.samlLoginUrl = samlLoginUrl
        if (serviceErrorSet) result.serviceError = serviceError
        if (nextUrlSet) result.nextUrl = nextUrl
        if (recaptchaV2InvisibleKeySet) result.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
        if (featureFlagsSet) result.featureFlags = featureFlags
        if (validationErrorsSet) {
            result.validationErrors = validationErrors
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: VerifyLoginResponse?) {
        if (value_ == null) {
            // Writing a null response fails here; callers needing null support must use the
            // nullSafe() wrapper the message names.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("personId")
        nullableIntAdapter.toJson(writer, value_.personId)
        writer.name("hasPassword")
        nullableBooleanAdapter.toJson(writer, value_.hasPassword)
        writer.name("samlLoginUrl")
        nullableStringAdapter.toJson(writer, value_.samlLoginUrl)
        writer.name("serviceError")
        nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
        writer.name("nextUrl")
        nullableStringAdapter.toJson(writer, value_.nextUrl)
        writer.name("recaptchaV2InvisibleKey")
        nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
        writer.name("feature_flags")
        nullableStringAdapter.toJson(writer, value_.featureFlags)
        writer.name("validationErrors")
        nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)

        writer.endObject()
    }

    /**
     * Capacity 41 equals the output length: 21 for "GeneratedJsonAdapter(", 19 for
     * "VerifyLoginResponse", 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("VerifyLoginResponse").append(')')
    }
}

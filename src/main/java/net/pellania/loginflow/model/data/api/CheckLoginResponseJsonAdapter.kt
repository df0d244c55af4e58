/*
 * Converts between JSON objects and CheckLoginResponse using Moshi. fromJson reads keys in any
 * order, matches each against the options table, and hands its value to a typed delegate adapter
 * that is built once in the constructor; unknown keys are skipped. Six fields go into the
 * constructor. Six more are assigned afterwards, and only when their key appeared, so an absent
 * key leaves that property at whatever value the object held on construction. toJson writes all
 * twelve keys in a fixed order through the same delegates.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CheckLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckLoginResponse>() {
    /**
     * This is the key table for selectName. A key's position here is the index that the when
     * branches in fromJson match on, so inserting or reordering entries shifts every later branch.
     * The JSON key feature_flags is spelled differently from the featureFlags property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accounts",
            "availableSignUpCountries", "detectedCountry", "region", "hasPassword",
            "availableLoginTypes", "samlLoginUrl", "serviceError", "nextUrl",
            "recaptchaV2InvisibleKey", "feature_flags", "validationErrors")

    /**
     * The delegate adapters are looked up from the Moshi instance once per adapter instance, not
     * on every read.
     */
    private val nullableListOfOrganizationAccountDtoAdapter:
            JsonAdapter<List<OrganizationAccountDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    OrganizationAccountDto::class.java), emptySet(), "accounts")

    private val nullableListOfCountryDtoAdapter: JsonAdapter<List<CountryDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CountryDto::class.java),
                emptySet(), "availableSignUpCountries")

    /**
     * One String delegate serves five keys: detectedCountry, samlLoginUrl, nextUrl,
     * recaptchaV2InvisibleKey and feature_flags, even though it is created under the
     * detectedCountry name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "detectedCountry")

    /**
     * It uses the boxed Integer class so that a JSON null comes back as a null Int rather than a
     * primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "region")

    /**
     * It uses the boxed Boolean class so that hasPassword can be null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasPassword")

    /**
     * The element type is the boxed Integer because generic list elements on the JVM cannot be
     * primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
           moshi.adapter(Types.newParameterizedType(List::class.java,
           Int::class.javaObjectType), emptySet(), "availableLoginTypes")

    private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> =
            moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")

    private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ValidationErrorDto::class.java), emptySet(), "validationErrors")

    /**
     * The capacity of 40 is the exact result length: 21 for "GeneratedJsonAdapter(", 18 for
     * "CheckLoginResponse" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CheckLoginResponse").append(')')
    }

    /**
     * The reader must be at the start of an object, or beginObject throws. Every local starts as
     * null, so a key missing from the JSON yields null for each of the six constructor fields.
     */
    override fun fromJson(reader: JsonReader): CheckLoginResponse {
        reader.beginObject()
        var accounts: List<OrganizationAccountDto>? = null
        var availableSignUpCountries: List<CountryDto>? = null
        var detectedCountry: String? = null
        var region: Int? = null
        var hasPassword: Boolean? = null
        var availableLoginTypes: List<Int>? = null
        var samlLoginUrl: String? = null
        var serviceError: ServiceErrorDto? = null
        var nextUrl: String? = null
        var recaptchaV2InvisibleKey: String? = null
        var featureFlags: String? = null
        var validationErrors: List<ValidationErrorDto>? = null
        // There is one presence flag per property assigned after construction. A value of 1 means
        // the key appeared, even with a JSON null, which is how an explicit null is told apart
        // from an absent key.
        var samlLoginUrlSet = 0
        var serviceErrorSet = 0
        var nextUrlSet = 0
        var recaptchaV2InvisibleKeySet = 0
        var featureFlagsSet = 0
        var validationErrorsSet = 0
        // If a key repeats, each occurrence overwrites the local, so the last value wins.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table.
            when (reader.selectName(options)) {
                0 -> {
                    accounts = nullableListOfOrganizationAccountDtoAdapter.fromJson(reader)
                }
                1 -> {
                    availableSignUpCountries = nullableListOfCountryDtoAdapter.fromJson(reader)
                }
                2 -> {
                    detectedCountry = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    region = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    hasPassword = nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    availableLoginTypes = nullableListOfIntAdapter.fromJson(reader)
                }
                6 -> {
                    samlLoginUrl = nullableStringAdapter.fromJson(reader)
                    samlLoginUrlSet = 1
                }
                7 -> {
                    serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
                    serviceErrorSet = 1
                }
                8 -> {
                    nextUrl = nullableStringAdapter.fromJson(reader)
                    nextUrlSet = 1
                }
                9 -> {
                    recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
                    recaptchaV2InvisibleKeySet = 1
                }
                10 -> {
                    featureFlags = nullableStringAdapter.fromJson(reader)
                    featureFlagsSet = 1
                }
                11 -> {
                    validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader)
                    validationErrorsSet = 1
                }
                -1 -> {
                    // Both the name and its value must be consumed; otherwise the next selectName
                    // would land on the unread value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object
        // for the caller.
        reader.endObject()
        // The six constructor fields are passed straight through, nulls included.
        return CheckLoginResponse(
                accounts = accounts,
                availableSignUpCountries = availableSignUpCountries,
                detectedCountry  = detectedCountry,
                region = region,
                hasPassword = hasPassword,
                availableLoginTypes = availableLoginTypes)
                .apply {
                    // For example, with {"nextUrl": null} nextUrlSet is 1 and nextUrl is set to
                    // null. With {} the flag stays 0 and nextUrl keeps the value it had on
                    // construction.
                    if (samlLoginUrlSet != 0)
                        this.samlLoginUrl = samlLoginUrl
                    if (serviceErrorSet != 0)
                        this.serviceError = serviceError
                    if (nextUrlSet != 0)
                        this.nextUrl = nextUrl
                    if (recaptchaV2InvisibleKeySet != 0)
                        this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
                    if (featureFlagsSet != 0)
                        this.featureFlags = featureFlags
                    if (validationErrorsSet != 0)
                        this.validationErrors = validationErrors
                }
    }

    /**
     * A null value is rejected with a NullPointerException instead of being written; callers that
     * want a JSON null wrap this adapter with nullSafe(). Every key is written regardless of which
     * keys were present when read, and whether a null-valued key appears follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CheckLoginResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accounts")
        nullableListOfOrganizationAccountDtoAdapter.toJson(writer, value_.accounts)
        writer.name("availableSignUpCountries")
        nullableListOfCountryDtoAdapter.toJson(writer, value_.availableSignUpCountries)
        writer.name("detectedCountry")
        nullableStringAdapter.toJson(writer, value_.detectedCountry)
        writer.name("region")
        nullableIntAdapter.toJson(writer, value_.region)
        writer.name("hasPassword")
        nullableBooleanAdapter.toJson(writer, value_.hasPassword)
        writer.name("availableLoginTypes")
        nullableListOfIntAdapter.toJson(writer, value_.availableLoginTypes)
        writer.name("samlLoginUrl")
        nullableStringAdapter.toJson(writer, value_.samlLoginUrl)
        writer.name("serviceError")
        nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
        writer.name("nextUrl")
        nullableStringAdapter.toJson(writer, value_.nextUrl)
        writer.name("recaptchaV2InvisibleKey")
        nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
        // The key is written as feature_flags, the same name fromJson accepts, so the value
        // survives a round trip.
        writer.name("feature_flags")
        nullableStringAdapter.toJson(writer, value_.featureFlags)
        writer.name("validationErrors")
        nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
        writer.endObject()
    }
}

/*
 * Maps RequestSmsResponse to and from JSON for Moshi, covering phoneNumber plus the five response
 * keys it inherits. fromJson reads every known key into a local and passes phoneNumber to the
 * constructor. It then assigns the inherited properties only where _flag shows the key was
 * present, so missing keys keep the base-class values. Unknown keys are skipped and a repeated key
 * keeps its last value. toJson writes all six keys in options order, using feature_flags as the
 * key for featureFlags.
 */
package net.pellania.loginflow.model.data.api

class RequestSmsResponseJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<net.pellania.loginflow.model.data.api.RequestSmsResponse>() {
    public override fun fromJson(reader: com.squareup.moshi.JsonReader): net.pellania.loginflow.model.data.api.RequestSmsResponse {
        // Bits 0x02 to 0x20 mark serviceError, nextUrl, recaptchaV2InvisibleKey, featureFlags and
        // validationErrors, in that order. For example, a body with only nextUrl and feature_flags
        // leaves _flag at 0x14, so only those two are assigned.
        var _flag = 0
        var phoneNumber: String? = null
        var serviceError: net.pellania.loginflow.model.data.api.ServiceErrorDto? = null
        var nextUrl: String? = null
        var recaptchaV2InvisibleKey: String? = null
        var featureFlags: String? = null
        var validationErrors: List<net.pellania.loginflow.model.data.api.ValidationErrorDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // phoneNumber has no bit because it goes straight to the constructor, and an
                // absent key yields null.
                0 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                1 -> {
                    // An explicit null still sets the bit, so it clears any base-class value.
                    serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
                    _flag = _flag or 0x00000002
                }
                2 -> {
                    nextUrl = nullableStringAdapter.fromJson(reader)
                    _flag = _flag or 0x00000004
                }
                3 -> {
                    recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
                    _flag = _flag or 0x00000008
                }
                4 -> {
                    featureFlags = nullableStringAdapter.fromJson(reader)
                    _flag = _flag or 0x00000010
                }
                5 -> {
                    validationErrors =
                            nullableListOfValidationErrorDtoAdapter.fromJson(reader)
                    _flag = _flag or 0x00000020
                }
                -1 -> {
                    // A key outside options is skipped along with its whole value, including
                    // nested objects and arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val instance = net.pellania.loginflow.model.data.api.RequestSmsResponse(phoneNumber)
        instance.apply {
            if (_flag and 0x00000002 != 0) this.serviceError = serviceError
            if (_flag and 0x00000004 != 0) this.nextUrl = nextUrl
            if (_flag and 0x00000008 != 0) this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
            if (_flag and 0x00000010 != 0) this.featureFlags = featureFlags
            if (_flag and 0x00000020 != 0) this.validationErrors = validationErrors
        }
        return instance
    }

    public override fun toJson(writer: com.squareup.moshi.JsonWriter,
            value_: net.pellania.loginflow.model.data.api.RequestSmsResponse?) {
        // A null response throws; wrap the adapter with nullSafe() to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phoneNumber")
        nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("serviceError")
        nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
        writer.name("nextUrl")
        nullableStringAdapter.toJson(writer, value_.nextUrl)
        writer.name("recaptchaV2InvisibleKey")
        nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
        // The key is feature_flags, not featureFlags, so written JSON reads back at index 4.
        writer.name("feature_flags")
        nullableStringAdapter.toJson(writer, value_.featureFlags)
        writer.name("validationErrors")
        nullableListOfValidationErrorDtoAdapter.toJson(writer,
                value_.validationErrors)
        writer.endObject()
    }

    /**
     * 40 = 21 + 18 + 1, the exact length of the result.
     */
    public override fun toString(): kotlin.String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RequestSmsResponse").append(')')
    }

    /**
     * The index order here drives the branch numbers in fromJson's when.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
            com.squareup.moshi.JsonReader.Options.of("phoneNumber", "serviceError", "nextUrl",
            "recaptchaV2InvisibleKey", "feature_flags", "validationErrors")

    /**
     * Also used for nextUrl, recaptchaV2InvisibleKey and feature_flags.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?>
            = moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(),
            "phoneNumber")

    /**
     * Nested serviceError objects are handed to whatever adapter moshi resolves for
     * ServiceErrorDto.
     */
    private val nullableServiceErrorDtoAdapter: com.squareup.moshi.JsonAdapter<net.pellania.loginflow.model.data.api.ServiceErrorDto?> = moshi.adapter(net.pellania.loginflow.model.data.api.ServiceErrorDto::class.java,
            kotlin.collections.emptySet(), "serviceError")

    /**
     * Built from List<ValidationErrorDto> through Types.newParameterizedType, because
     * List::class.java alone carries no element type.
     */
    private val nullableListOfValidationErrorDtoAdapter:
            com.squareup.moshi.JsonAdapter<List<net.pellania.loginflow.model.data.api.ValidationErrorDto>?>
            =
            moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java,
            net.pellania.loginflow.model.data.api.ValidationErrorDto::class.java),
            kotlin.collections.emptySet(), "validationErrors")
}

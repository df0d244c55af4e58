/*
 * Turns a JSON object into a RequestCodeResponse and back with Moshi, reading five known keys by
 * their index in the options table and skipping any other key. fromJson reads each value with the
 * adapter for its type and records which keys appeared. Only after endObject does it copy the
 * present values onto a fresh RequestCodeResponse(), so an absent key leaves that property at
 * whatever the no-argument constructor gave it. toJson writes the same five keys in a fixed order.
 */
package net.pellania.loginflow.model.data.api

class RequestCodeResponseJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<RequestCodeResponse>() {
    /**
     * The order of these names fixes the indices selectName returns in fromJson (0 is
     * serviceError, 3 is feature_flags), so inserting or reordering a name means renumbering the
     * when branches.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "serviceError",
        "nextUrl",
        "recaptchaV2InvisibleKey",
        "feature_flags", // mapped to featureFlags
        "validationErrors",
    )
    private val nullableServiceErrorDtoAdapter: com.squareup.moshi.JsonAdapter<ServiceErrorDto?> =
        moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")
    /**
     * Shared by nextUrl, recaptchaV2InvisibleKey and feature_flags; "nextUrl" is only the name
     * handed to moshi.adapter at lookup.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nextUrl")
    private val nullableListOfValidationErrorDtoAdapter: com.squareup.moshi.JsonAdapter<List<ValidationErrorDto>?> =
        moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java), emptySet(), "validationErrors")

    /**
     * 41 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 19 of the
     * type name and one closing parenthesis.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("RequestCodeResponse").append(')') }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): RequestCodeResponse {
        reader.beginObject()
        var serviceError: ServiceErrorDto? = null
        var nextUrl: String? = null
        var recaptchaV2InvisibleKey: String? = null
        var featureFlags: String? = null
        var validationErrors: List<ValidationErrorDto>? = null
        // These flags separate an absent key from one sent as explicit null: {"nextUrl":null} sets
        // hasNextUrl and writes null over the default, while {} leaves the property untouched.
        var hasServiceError = false
        var hasNextUrl = false
        var hasRecaptcha = false
        var hasFlags = false
        var hasValidation = false
        // A repeated key is read again, and the later value wins.
        while (reader.hasNext()) {
            // selectName gives -1 for a name not in options, and that branch skips both the name
            // and its value, so unknown keys do not fail the parse.
            when (reader.selectName(options)) {
                0 -> { serviceError = nullableServiceErrorDtoAdapter.fromJson(reader); hasServiceError = true }
                1 -> { nextUrl = nullableStringAdapter.fromJson(reader); hasNextUrl = true }
                2 -> { recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader); hasRecaptcha = true }
                3 -> { featureFlags = nullableStringAdapter.fromJson(reader); hasFlags = true }
                4 -> { validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader); hasValidation = true }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return RequestCodeResponse().apply {
            if (hasServiceError) this.serviceError = serviceError
            if (hasNextUrl) this.nextUrl = nextUrl
            if (hasRecaptcha) this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
            if (hasFlags) this.featureFlags = featureFlags
            if (hasValidation) this.validationErrors = validationErrors
        }
    }

    /**
     * A null value throws instead of writing JSON null, so callers that need nulls wrap the
     * adapter with nullSafe(). Null properties go through the nullable adapters, so whether their
     * keys appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RequestCodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serviceError"); nullableServiceErrorDtoAdapter.toJson(writer, value.serviceError)
        writer.name("nextUrl"); nullableStringAdapter.toJson(writer, value.nextUrl)
        writer.name("recaptchaV2InvisibleKey"); nullableStringAdapter.toJson(writer, value.recaptchaV2InvisibleKey)
        // The featureFlags property goes out under the snake-case key feature_flags, which matches
        // what fromJson reads at index 3.
        writer.name("feature_flags"); nullableStringAdapter.toJson(writer, value.featureFlags)
        writer.name("validationErrors"); nullableListOfValidationErrorDtoAdapter.toJson(writer, value.validationErrors)
        writer.endObject()
    }
}

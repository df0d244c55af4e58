/*
 * Reads and writes SignUpOrgProfileDto as a flat JSON object with four required keys, handing each
 * value to a Moshi adapter fetched once at construction. fromJson collects values into nullable
 * locals while walking the object and builds the DTO only after endObject, so keys may arrive in
 * any order. toJson emits the same four keys in a fixed order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignUpOrgProfileDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpOrgProfileDto>() {
    /**
     * The positions 0 to 3 in this list are what selectName returns, and they must stay aligned
     * with the when branches in fromJson, or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("organizationName",
        "organizationSize", "country", "acceptPrivacyPolicy")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "organizationName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "organizationSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "acceptPrivacyPolicy")

    /**
     * The capacity 41 is the exact length of GeneratedJsonAdapter(SignUpOrgProfileDto): 21 + 19 +
     * 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SignUpOrgProfileDto").append(')') }

    override fun fromJson(reader: JsonReader): SignUpOrgProfileDto {
        reader.beginObject()
        var organizationName: String? = null
        var organizationSize: Int? = null
        var country: String? = null
        var acceptPrivacyPolicy: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the four keys fails at once, naming the key. A
                // repeated key simply overwrites the earlier value.
                0 -> organizationName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "organizationName", "organizationName", reader)
                1 -> organizationSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "organizationSize", "organizationSize", reader)
                2 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "country", "country", reader)
                3 -> acceptPrivacyPolicy = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("acceptPrivacyPolicy", "acceptPrivacyPolicy", reader)
                -1 -> {
                    // When selectName returns -1 the unknown name has not been consumed yet, so it
                    // is skipped first and then its value, which may be a whole nested object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that is reported here as a missing
        // property rather than during the loop.
        return SignUpOrgProfileDto(
            organizationName = organizationName ?: throw Util.missingProperty("organizationName",
                "organizationName", reader),
            organizationSize = organizationSize ?: throw Util.missingProperty("organizationSize",
                "organizationSize", reader),
            country = country ?: throw Util.missingProperty("country", "country", reader),
            acceptPrivacyPolicy = acceptPrivacyPolicy ?: throw
            Util.missingProperty("acceptPrivacyPolicy", "acceptPrivacyPolicy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SignUpOrgProfileDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("organizationName")
        stringAdapter.toJson(writer, value_.organizationName)
        writer.name("organizationSize")
        intAdapter.toJson(writer, value_.organizationSize)
        writer.name("country")
        stringAdapter.toJson(writer, value_.country)
        writer.name("acceptPrivacyPolicy")
        booleanAdapter.toJson(writer, value_.acceptPrivacyPolicy)
        writer.endObject()
    }
}

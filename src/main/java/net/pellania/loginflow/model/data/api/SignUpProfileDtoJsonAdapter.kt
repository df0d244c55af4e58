/*
 * Reads and writes the sign-up profile as a JSON object with the keys email, firstName, lastName
 * and phone. Two String adapters are looked up, one for the required email and one shared by the
 * three optional fields. fromJson consumes the whole object before checking for email, so a
 * missing email is reported only after the reader has passed the closing brace. toJson writes the
 * four keys in that same order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for SignUpProfileDto. The e-mail is required and non-null; the names and the phone
 * may be missing or null.
 */
class SignUpProfileDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpProfileDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "firstName", "lastName",
        "phone")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    /**
     * This adapter is shared by firstName, lastName and phone; the "firstName" label comes only
     * from the first property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "firstName")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SignUpProfileDto").append(')') }

    override fun fromJson(reader: JsonReader): SignUpProfileDto {
        reader.beginObject()
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once rather than waiting for the missing-property
                // check.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                    "email", reader)
                1 -> firstName = nullableStringAdapter.fromJson(reader)
                2 -> lastName = nullableStringAdapter.fromJson(reader)
                3 -> phone = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // An unknown key and its value are both skipped, whatever the depth of the
                    // value, such as "company":{...}.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SignUpProfileDto(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            firstName = firstName,
            lastName = lastName,
            phone = phone
        )
    }

    override fun toJson(writer: JsonWriter, value_: SignUpProfileDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}

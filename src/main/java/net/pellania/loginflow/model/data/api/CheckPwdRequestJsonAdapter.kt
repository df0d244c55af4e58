/*
 * Reads and writes CheckPwdRequest as a JSON object, combining its own password and region with
 * the email, personId, language and recaptchaToken properties it inherits. fromJson collects
 * values into locals, builds the object from password and region, and then assigns the inherited
 * properties. toJson writes all six keys in the order of options.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckPwdRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckPwdRequest>() {
    /**
     * Indices 0 to 5, in this order, are what fromJson's when branches match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("password", "region", "email", "personId", "language", "recaptchaToken")

    /**
     * This non-null String delegate is shared by password and language. A JSON null for either of
     * them makes fromJson throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "password")

    /**
     * This delegate is shared by region and personId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "region")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CheckPwdRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckPwdRequest {
        reader.beginObject()
        var password: String? = null
        var region: Int? = null
        var email: String? = null
        var personId: Int? = null
        var language: String? = null
        var recaptchaToken: String? = null

        // These are presence flags for the three nullable inherited properties. An explicit null
        // is assigned, while an absent key leaves the property's existing value.
        var emailSet = 0
        var personIdSet = 0
        var recaptchaTokenSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null password fails at once through unexpectedNull. A missing
                    // password key is different: it is reported after the loop through
                    // missingProperty.
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                }
                1 -> {
                    region = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = 1
                }
                3 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                    personIdSet = 1
                }
                4 -> {
                    // language has no presence flag. A null is rejected here, and when the key is
                    // absent the existing value is kept below.
                    language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader)
                }
                5 -> {
                    recaptchaToken = nullableStringAdapter.fromJson(reader)
                    recaptchaTokenSet = 1
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A request without a password key cannot be built; missingProperty supplies the exception
        // that is thrown here.
        return CheckPwdRequest(
            password = password ?: throw Util.missingProperty("password", "password", reader),
            region = region
        ).apply {
            if (emailSet != 0) {
                this.email = email
            }
            if (personIdSet != 0) {
                this.personId = personId
            }
            // For example, with no language key the local stays null and the property keeps its
            // value from construction. With "language":"de", "de" replaces that value.
            this.language = language ?: this.language
            if (recaptchaTokenSet != 0) {
                this.recaptchaToken = recaptchaToken
            }
        }
    }

    /**
     * A null request throws instead of being written as null; wrap the adapter with nullSafe() to
     * get that behavior.
     */
    override fun toJson(writer: JsonWriter, value_: CheckPwdRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("region")
        nullableIntAdapter.toJson(writer, value_.region)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("personId")
        nullableIntAdapter.toJson(writer, value_.personId)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("recaptchaToken")
        nullableStringAdapter.toJson(writer, value_.recaptchaToken)
        writer.endObject()
    }
}

/*
 * Converts Check2FaRequest objects to and from JSON objects with Moshi, mapping nine fixed keys
 * onto the request's properties. fromJson reads keys in any order into locals and builds the
 * request from the five constructor fields. It then assigns email, personId, language and
 * recaptchaToken only when their keys were present, so absent keys keep the object's own defaults.
 * toJson emits every key in one fixed order. The delegate adapters are fetched once from the given
 * Moshi instance and reused for every call.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Check2FaRequestJsonAdapter(moshi: Moshi) : JsonAdapter<Check2FaRequest>() {
    /**
     * Key order matters: selectName returns the position in this list, so "sms" yields 3 and lands
     * in the 3 branch of fromJson; reordering here without changing the when branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "code",
            "password",
            "push",
            "sms",
            "region",
            "email",
            "personId",
            "language",
            "recaptchaToken",
        )
    /**
     * One adapter per value type is shared by every field of that type; the name given is only the
     * first such field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "code",
        )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "region",
        )
    /**
     * Non-null String adapter; fromJson can still return null for a JSON null, which the language
     * branch turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "language",
        )

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("Check2FaRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): Check2FaRequest {
        var code: String? = null
        var password: String? = null
        var push: String? = null
        var sms: String? = null
        var region: Int? = null
        var email: String? = null
        // The Set flags tell an absent key apart from an explicit null: only a present key, even
        // one holding null, overwrites the property after construction.
        var emailSet = false
        var personId: Int? = null
        var personIdSet = false
        var language: String? = null
        var recaptchaToken: String? = null
        var recaptchaTokenSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> password = nullableStringAdapter.fromJson(reader)
                2 -> push = nullableStringAdapter.fromJson(reader)
                3 -> sms = nullableStringAdapter.fromJson(reader)
                4 -> region = nullableIntAdapter.fromJson(reader)
                5 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = true
                }
                6 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                    personIdSet = true
                }
                // A JSON null for language throws, while a missing key leaves the object's own
                // language value in place below.
                7 -> language = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("language", "language", reader)
                8 -> {
                    recaptchaToken = nullableStringAdapter.fromJson(reader)
                    recaptchaTokenSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Check2FaRequest(
            code = code,
            password = password,
            push = push,
            sms = sms,
            region = region,
        ).apply {
            if (emailSet) {
                this.email = email
            }
            if (personIdSet) {
                this.personId = personId
            }
            // Example: {"code":"1"} without language keeps the default language, while
            // {"language":"en"} replaces it.
            this.language = language ?: this.language
            if (recaptchaTokenSet) {
                this.recaptchaToken = recaptchaToken
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Check2FaRequest?) {
        // Null top-level values are rejected here; callers that need null support wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named, in the same order each time; Moshi's writer drops a null value
        // together with its key unless serializeNulls is on.
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("push")
        nullableStringAdapter.toJson(writer, value_.push)
        writer.name("sms")
        nullableStringAdapter.toJson(writer, value_.sms)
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

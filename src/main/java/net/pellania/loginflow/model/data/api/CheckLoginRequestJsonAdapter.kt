/*
 * Reads and writes CheckLoginRequest for Moshi. fromJson maps each key through options to a local,
 * then constructs the request from orgInviteCode and userCreationCheckOnly. It then copies the
 * inherited values: email, personId and recaptchaToken only when their key appeared, and language
 * only when it is non-null. toJson always emits all six keys in declaration order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckLoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CheckLoginRequest>() {
    /**
     * Positions 0 to 5 are the branch numbers in fromJson; keep the two in step when adding a key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orgInviteCode",
        "userCreationCheckOnly", "email", "personId", "language", "recaptchaToken")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "orgInviteCode")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "userCreationCheckOnly")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "personId")
    /**
     * A non-null adapter, because language is the only property here that may not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "language")

    /**
     * The capacity 39 is the output length: GeneratedJsonAdapter( at 21 characters,
     * CheckLoginRequest at 17 and the closing parenthesis at 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("CheckLoginRequest")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CheckLoginRequest {
        reader.beginObject()
        var orgInviteCode: String? = null
        var userCreationCheckOnly: Boolean? = null
        var email: String? = null
        var personId: Int? = null
        var language: String? = null
        var recaptchaToken: String? = null
        // Presence flags let a key sent as null overwrite the inherited value with null, while a
        // missing key leaves it untouched.
        var emailSet = false
        var personIdSet = false
        var recaptchaTokenSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> orgInviteCode = nullableStringAdapter.fromJson(reader)
                1 -> userCreationCheckOnly = nullableBooleanAdapter.fromJson(reader)
                2 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = true
                }
                3 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                    personIdSet = true
                }
                // A JSON null for language fails the whole parse through Util.unexpectedNull,
                // which names the field and the reader's path.
                4 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
                        "language", reader)
                5 -> {
                    recaptchaToken = nullableStringAdapter.fromJson(reader)
                    recaptchaTokenSet = true
                }
            }
        }
        reader.endObject()
        val _result = CheckLoginRequest(
            orgInviteCode = orgInviteCode,
            userCreationCheckOnly = userCreationCheckOnly,
        )
        if (emailSet) {
            _result.email = email
        }
        if (personIdSet) {
            _result.personId = personId
        }
        // language has no flag, because null here can only mean the key was missing, so the base
        // class value stays. For example, a body without language leaves _result.language as the
        // base class set it.
        _result.language = language ?: _result.language
        if (recaptchaTokenSet) {
            _result.recaptchaToken = recaptchaToken
        }
        return _result
    }

    /**
     * A null value throws, so callers that need nullable output must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CheckLoginRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orgInviteCode")
        nullableStringAdapter.toJson(writer, value_.orgInviteCode)
        writer.name("userCreationCheckOnly")
        nullableBooleanAdapter.toJson(writer, value_.userCreationCheckOnly)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("personId")
        nullableIntAdapter.toJson(writer, value_.personId)
        writer.name("language")
        // Written with the non-null adapter, matching the rule fromJson enforces when reading.
        stringAdapter.toJson(writer, value_.language)
        writer.name("recaptchaToken")
        nullableStringAdapter.toJson(writer, value_.recaptchaToken)
        writer.endObject()
    }
}

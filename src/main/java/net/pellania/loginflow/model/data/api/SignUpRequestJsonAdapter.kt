/*
 * Converts SignUpRequest to and from JSON, covering its constructor parameters and the base-class
 * properties email, personId, language and recaptchaToken. fromJson gathers every key into locals,
 * then builds the object from the constructor fields after endObject. It assigns the base-class
 * properties afterwards in apply, so those keep their defaults unless the JSON supplies them.
 * toJson writes all nine keys in a fixed order, with nested objects handed to their own adapters.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignUpRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpRequest>() {
    /**
     * Index order here is what selectName returns, and it must stay aligned with the when branches
     * 0 to 8 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("profile", "organization",
        "orgInviteCode", "agreeToReceiveEmailNotifications", "region", "email", "personId",
        "language", "recaptchaToken")

    private val signUpProfileDtoAdapter: JsonAdapter<SignUpProfileDto> =
        moshi.adapter(SignUpProfileDto::class.java, emptySet(), "profile")

    private val nullableSignUpOrgProfileDtoAdapter: JsonAdapter<SignUpOrgProfileDto?> =
        moshi.adapter(SignUpOrgProfileDto::class.java, emptySet(), "organization")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orgInviteCode")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "agreeToReceiveEmailNotifications")

    /**
     * This adapter is built from the boxed Int type, so a JSON null for region or personId reads
     * back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "region")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "language")

    /**
     * The capacity 35 matches GeneratedJsonAdapter(SignUpRequest): 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SignUpRequest").append(')') }

    override fun fromJson(reader: JsonReader): SignUpRequest {
        var profile: SignUpProfileDto? = null
        var organization: SignUpOrgProfileDto? = null
        var orgInviteCode: String? = null
        var agreeToReceiveEmailNotifications: Boolean? = null
        var region: Int? = null
        var email: String? = null
        // The Set flags tell an absent key from an explicit JSON null. Both leave the local null,
        // but only a key that was present overwrites the base-class value later.
        var emailSet = false
        var personId: Int? = null
        var personIdSet = false
        var language: String? = null
        var recaptchaToken: String? = null
        var recaptchaTokenSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> profile = signUpProfileDtoAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("profile", "profile", reader)
                // organization, orgInviteCode and region accept null, so null or absent values
                // reach the constructor unchanged.
                1 -> organization = nullableSignUpOrgProfileDtoAdapter.fromJson(reader)
                2 -> orgInviteCode = nullableStringAdapter.fromJson(reader)
                3 -> agreeToReceiveEmailNotifications = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("agreeToReceiveEmailNotifications",
                    "agreeToReceiveEmailNotifications", reader)
                4 -> region = nullableIntAdapter.fromJson(reader)
                5 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = true
                }
                6 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                    personIdSet = true
                }
                // language uses the non-null adapter, so an explicit null fails here, while an
                // absent key is handled after construction.
                7 -> language = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("language", "language", reader)
                8 -> {
                    recaptchaToken = nullableStringAdapter.fromJson(reader)
                    recaptchaTokenSet = true
                }
                -1 -> {
                    // After selectName returns -1 the unknown name is still pending, so it is
                    // skipped first and then its value, whatever its shape.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SignUpRequest(
            profile = profile ?: throw Util.missingProperty("profile", "profile", reader),
            organization = organization,
            orgInviteCode = orgInviteCode,
            agreeToReceiveEmailNotifications = agreeToReceiveEmailNotifications ?: throw
            Util.missingProperty("agreeToReceiveEmailNotifications",
                "agreeToReceiveEmailNotifications", reader),
            region = region
        ).apply {
            // For example, {"profile":{...},"agreeToReceiveEmailNotifications":true,"email":null}
            // sets email to null, while personId and recaptchaToken keep whatever the base class
            // started with.
            if (emailSet) {
                this.email = email
            }
            if (personIdSet) {
                this.personId = personId
            }
            // language needs no flag. A JSON null already threw above, so a null local can only
            // mean the key was absent, and the existing value is kept.
            this.language = language ?: this.language
            if (recaptchaTokenSet) {
                this.recaptchaToken = recaptchaToken
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignUpRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profile")
        signUpProfileDtoAdapter.toJson(writer, value_.profile)
        writer.name("organization")
        nullableSignUpOrgProfileDtoAdapter.toJson(writer, value_.organization)
        writer.name("orgInviteCode")
        nullableStringAdapter.toJson(writer, value_.orgInviteCode)
        writer.name("agreeToReceiveEmailNotifications")
        booleanAdapter.toJson(writer, value_.agreeToReceiveEmailNotifications)
        writer.name("region")
        nullableIntAdapter.toJson(writer, value_.region)
        // Every key is written even when its value is null. Whether a null actually appears in the
        // output depends on the writer's serializeNulls setting.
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

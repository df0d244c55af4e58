/*
 * Reads and writes RequestSmsRequest JSON for Moshi, which finds this class by name through the
 * @JsonClass annotation on the model. fromJson collects the seven known keys into locals and
 * builds the object from code, password and region. It then sets the inherited properties, but
 * only for keys that were actually present, as recorded by bits in _flag. toJson emits all seven
 * keys in options order.
 */
package net.pellania.loginflow.model.data.api

class RequestSmsRequestJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<net.pellania.loginflow.model.data.api.RequestSmsRequest>() {
    public override fun fromJson(reader: com.squareup.moshi.JsonReader): net.pellania.loginflow.model.data.api.RequestSmsRequest {
        // Bits 0x08, 0x10 and 0x80 record that email, personId and recaptchaToken appeared, even
        // as explicit null. code, password and region need no bit because the constructor takes
        // them whatever they are, with absent meaning null.
        var _flag = 0
        var code: String? = null
        var password: String? = null
        var region: Int? = null
        var email: String? = null
        var personId: Int? = null
        var language: String? = null
        var recaptchaToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> password = nullableStringAdapter.fromJson(reader)
                2 -> region = nullableIntAdapter.fromJson(reader)
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    _flag = _flag or 0x00000008
                }
                4 -> {
                    personId = nullableIntAdapter.fromJson(reader)
                    _flag = _flag or 0x00000010
                }
                // language is non-null, so an explicit JSON null throws through unexpectedNull
                // naming the key, whereas a missing key only leaves the local null.
                5 -> language = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("language",
                        "language", reader)
                6 -> {
                    recaptchaToken = nullableStringAdapter.fromJson(reader)
                    _flag = _flag or 0x00000080
                }
                -1 -> {
                    // An unknown key is consumed together with its whole value so the loop can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val instance = net.pellania.loginflow.model.data.api.RequestSmsRequest(code, password, region)
        instance.apply {
            // An email sent as null still sets its bit and overwrites the inherited value with
            // null, while an absent email keeps it.
            if (_flag and 0x00000008 != 0) this.email = email
            if (_flag and 0x00000010 != 0) this.personId = personId
            // The elvis keeps whatever language the base class already holds when the key was
            // missing: {"code":"1"} parses with language unchanged, while {"language":"en"}
            // replaces it.
            this.language = language ?: this.language
            if (_flag and 0x00000080 != 0) this.recaptchaToken = recaptchaToken
        }
        return instance
    }

    public override fun toJson(writer: com.squareup.moshi.JsonWriter,
            value_: net.pellania.loginflow.model.data.api.RequestSmsRequest?) {
        // A null request throws; wrap the adapter with nullSafe() to allow one. Every key is then
        // written, with null values subject to the writer's serializeNulls setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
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

    /**
     * 39 = 21 + 17 + 1 characters, the exact length of the result.
     */
    public override fun toString(): kotlin.String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RequestSmsRequest").append(')')
    }

    /**
     * Indices 0 to 6 here match the when branches in fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
            com.squareup.moshi.JsonReader.Options.of("code", "password", "region", "email",
            "personId", "language", "recaptchaToken")

    /**
     * One String? adapter serves code, password, email and recaptchaToken; "code" is only the
     * label given at lookup.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> = moshi.adapter(
            kotlin.String::class.java, kotlin.collections.emptySet(), "code")

    /**
     * javaObjectType requests the boxed Integer so that JSON null can come back as null. The
     * adapter is shared by region and personId.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.javaObjectType,
            kotlin.collections.emptySet(), "region")

    /**
     * Used only for language, and fromJson treats a null result from it as an error.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java,
            kotlin.collections.emptySet(), "language")
}

/*
 * Converts SessionAccountDto to and from JSON without reflection. The delegate adapters and the
 * key table are built once, in the constructor. fromJson reads the keys into local holders and
 * builds the DTO only after the object closes, and toJson writes all eight keys in a fixed order.
 * Email and PersonId are checked twice: a JSON null fails at once, and a missing key fails at
 * construction.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionAccountDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SessionAccountDto>() {
    /**
     * The order of these keys fixes the indices that selectName returns, so each when branch must
     * keep the same position; for example, "LoginTime" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Email", "FirstName", "LastName", "IsActive", "LoginTime", "OrganizationId", "OrganizationName", "PersonId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "email")
    /**
     * One adapter serves all four nullable string properties, even though it is labelled
     * firstName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firstName")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isActive")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "organizationId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "personId")

    override fun toString(): String {
        // The capacity is the exact length of "GeneratedJsonAdapter(SessionAccountDto)": 21 + 17 +
        // 1 = 39 characters.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("SessionAccountDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SessionAccountDto {
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var isActive: Boolean? = null
        var loginTime: String? = null
        var organizationId: Int? = null
        var organizationName: String? = null
        var personId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming both the name and the value leaves the reader at the next key, so
                    // unknown keys are ignored rather than rejected.
                    reader.skipValue()
                }

                // A present but null Email fails here; a repeated key simply overwrites the
                // earlier value.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "Email", reader)

                1 -> firstName = nullableStringAdapter.fromJson(reader)

                2 -> lastName = nullableStringAdapter.fromJson(reader)

                3 -> isActive = nullableBooleanAdapter.fromJson(reader)

                4 -> loginTime = nullableStringAdapter.fromJson(reader)

                5 -> organizationId = nullableIntAdapter.fromJson(reader)

                6 -> organizationName = nullableStringAdapter.fromJson(reader)

                7 -> personId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personId", "PersonId", reader)
            }
        }
        // The object is closed before the required checks, so missingProperty fires only for keys
        // absent from the whole object.
        reader.endObject()
        return SessionAccountDto(
                email = email ?: throw Util.missingProperty("email", "Email", reader),
                firstName = firstName,
                lastName = lastName,
                isActive = isActive,
                loginTime = loginTime,
                organizationId = organizationId,
                organizationName = organizationName,
                personId = personId ?: throw Util.missingProperty("personId", "PersonId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionAccountDto?) {
        // Null is refused rather than written, so callers who need JSON null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("FirstName")
        // Null values are written as JSON nulls, so whether their key appears in the output
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("IsActive")
        nullableBooleanAdapter.toJson(writer, value_.isActive)
        writer.name("LoginTime")
        nullableStringAdapter.toJson(writer, value_.loginTime)
        writer.name("OrganizationId")
        nullableIntAdapter.toJson(writer, value_.organizationId)
        writer.name("OrganizationName")
        nullableStringAdapter.toJson(writer, value_.organizationName)
        writer.name("PersonId")
        intAdapter.toJson(writer, value_.personId)
        writer.endObject()
    }
}

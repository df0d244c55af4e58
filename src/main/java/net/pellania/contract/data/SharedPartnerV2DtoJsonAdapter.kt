/*
 * Reads and writes SharedPartnerV2Dto as a JSON object with ten PascalCase keys. The delegate
 * adapters come from Moshi once, at construction, and are reused on every call. The nested
 * PersonOrganization value is handed whole to the adapter that Moshi supplies for
 * OrganizationV2Dto. Only Id is mandatory: a null value fails while reading, and an absent key
 * fails when the object is built.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SharedPartnerV2DtoJsonAdapter(moshi: Moshi) : JsonAdapter<SharedPartnerV2Dto>() {
    /**
     * Each key's position here is the number matched in fromJson, so "Status" at position 9 lands
     * in the status branch; reordering only one of the two lists would swap properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "FirstName", "LastName", "PersonOrganization", "PositionName", "IsRole", "IsAdmin", "AvatarId", "AvatarColor", "Status")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firstName")
    /**
     * Because this is resolved in the constructor, a missing OrganizationV2Dto adapter surfaces
     * when this adapter is created, not on the first parse.
     */
    private val nullableOrganizationV2DtoAdapter: JsonAdapter<OrganizationV2Dto?> = moshi.adapter(OrganizationV2Dto::class.java, emptySet(), "organization")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRole")
    /**
     * This adapter is shared by avatarId and status, so status is read as a plain Int with no
     * range check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "avatarId")

    override fun toString(): String {
        // The capacity matches "GeneratedJsonAdapter(SharedPartnerV2Dto)": 21 + 18 + 1 = 40
        // characters.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("SharedPartnerV2Dto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SharedPartnerV2Dto {
        var id: Int? = null
        var firstName: String? = null
        var lastName: String? = null
        var organization: OrganizationV2Dto? = null
        var positionName: String? = null
        var isRole: Boolean? = null
        var isAdmin: Boolean? = null
        var avatarId: Int? = null
        var avatarColor: String? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the whole value are consumed, even a nested object, so
                    // unknown keys cause no harm.
                    reader.skipValue()
                }

                // An explicit "Id": null is rejected here rather than treated as absent.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)

                1 -> firstName = nullableStringAdapter.fromJson(reader)

                2 -> lastName = nullableStringAdapter.fromJson(reader)

                // The delegate parses the whole nested object before the loop moves on, and a JSON
                // null leaves organization null.
                3 -> organization = nullableOrganizationV2DtoAdapter.fromJson(reader)

                4 -> positionName = nullableStringAdapter.fromJson(reader)

                5 -> isRole = nullableBooleanAdapter.fromJson(reader)

                6 -> isAdmin = nullableBooleanAdapter.fromJson(reader)

                7 -> avatarId = nullableIntAdapter.fromJson(reader)

                8 -> avatarColor = nullableStringAdapter.fromJson(reader)

                9 -> status = nullableIntAdapter.fromJson(reader)
            }
        }
        // Closing the object first means the missing-Id check below runs only after every key has
        // been seen.
        reader.endObject()
        return SharedPartnerV2Dto(
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                firstName = firstName,
                lastName = lastName,
                organization = organization,
                positionName = positionName,
                isRole = isRole,
                isAdmin = isAdmin,
                avatarId = avatarId,
                avatarColor = avatarColor,
                status = status
        )
    }

    override fun toJson(writer: JsonWriter, value_: SharedPartnerV2Dto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("FirstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("PersonOrganization")
        nullableOrganizationV2DtoAdapter.toJson(writer, value_.organization)
        writer.name("PositionName")
        nullableStringAdapter.toJson(writer, value_.positionName)
        writer.name("IsRole")
        nullableBooleanAdapter.toJson(writer, value_.isRole)
        writer.name("IsAdmin")
        nullableBooleanAdapter.toJson(writer, value_.isAdmin)
        writer.name("AvatarId")
        nullableIntAdapter.toJson(writer, value_.avatarId)
        writer.name("AvatarColor")
        nullableStringAdapter.toJson(writer, value_.avatarColor)
        writer.name("Status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}

/*
 * Reads and writes OrganizationV2Dto as a JSON object with eight capitalized keys. fromJson keeps
 * one local variable per property, fills it when its key appears and skips unknown keys, then
 * builds the data class after the closing brace. Values go through five cached adapters: Int,
 * String, Boolean, a Long adapter picked by the DateJ qualifier, and a list adapter that delegates
 * each element to the SharedPartnerV2Dto adapter Moshi supplies. toJson writes the keys back in
 * the order of the name table.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.adapters.DateJ

class OrganizationV2DtoJsonAdapter(moshi: Moshi) : JsonAdapter<OrganizationV2Dto>() {
    /**
     * The position of each name is the index selectName returns; for example "OrganizationV2Dto"'s
     * expiry key sits at 5, which the when block sends to the DateJ adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id",
        "Name",
        "MemberCount",
        "CreateYear",
        "OrgInviteUrl",
        "OrgInviteUrlExpireTime",
        "HasLogo",
        "Persons"
    )
    /**
     * This one adapter serves Id, MemberCount and CreateYear.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Moshi looks this adapter up by the DateJ qualifier, so the expiry value is handled by
     * whatever adapter is registered for that annotation instead of the plain Long adapter.
     */
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, setOf(DateJ()), "expireDate")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasLogo")
    /**
     * The parameterized List type makes Moshi resolve an element adapter for SharedPartnerV2Dto,
     * so each list item is converted by it.
     */
    private val nullableListOfSharedPartnerV2DtoAdapter: JsonAdapter<List<SharedPartnerV2Dto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SharedPartnerV2Dto::class.java
            ), emptySet(), "persons"
        )

    /**
     * The capacity 39 is 21 prefix characters, 17 for the type name and one parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("OrganizationV2Dto").append(')')
    }

    /**
     * Every field starts null and keeps that value if its key never appears, and a repeated key
     * keeps only the last value read.
     */
    override fun fromJson(reader: JsonReader): OrganizationV2Dto {
        var iDField: Int? = null
        var nameField: String? = null
        var memberCountField: Int? = null
        var createYearField: Int? = null
        var orgInviteUrlField: String? = null
        var expireDateField: Long? = null
        var hasLogoField: Boolean? = null
        var personsField: List<SharedPartnerV2Dto>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // The -1 branch skips both the unknown name and its whole value, including nested
            // objects or arrays.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> iDField = nullableIntAdapter.fromJson(reader)
                1 -> nameField = nullableStringAdapter.fromJson(reader)
                2 -> memberCountField = nullableIntAdapter.fromJson(reader)
                3 -> createYearField = nullableIntAdapter.fromJson(reader)
                4 -> orgInviteUrlField = nullableStringAdapter.fromJson(reader)
                5 -> expireDateField = nullableLongAtDateJAdapter.fromJson(reader)
                6 -> hasLogoField = nullableBooleanAdapter.fromJson(reader)
                7 -> personsField = nullableListOfSharedPartnerV2DtoAdapter.fromJson(reader)
            }
        }

        // This closes the object so the reader is positioned after it before the result is built.
        reader.endObject()
        return OrganizationV2Dto(
            id = iDField,
            name = nameField,
            memberCount = memberCountField,
            createYear = createYearField,
            orgInviteUrl = orgInviteUrlField,
            expireDate = expireDateField,
            hasLogo = hasLogoField,
            persons = personsField,
        )
    }

    /**
     * Output always lists all eight names in table order, and a null object throws rather than
     * writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OrganizationV2Dto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("MemberCount")
        nullableIntAdapter.toJson(writer, value_.memberCount)
        writer.name("CreateYear")
        nullableIntAdapter.toJson(writer, value_.createYear)
        writer.name("OrgInviteUrl")
        nullableStringAdapter.toJson(writer, value_.orgInviteUrl)
        // The expiry is written back through the same qualified adapter used for reading, so both
        // directions share its format.
        writer.name("OrgInviteUrlExpireTime")
        nullableLongAtDateJAdapter.toJson(writer, value_.expireDate)
        writer.name("HasLogo")
        nullableBooleanAdapter.toJson(writer, value_.hasLogo)
        writer.name("Persons")
        nullableListOfSharedPartnerV2DtoAdapter.toJson(writer, value_.persons)
        writer.endObject()
    }
}

/*
 * Reads and writes KbFullEntityAccessRightsDto as a JSON object with five optional keys, each
 * mapped to the like-named property. The three flags share one nullable Boolean adapter, and both
 * access-right lists share one list adapter resolved at construction. No property is required, so
 * fromJson never throws for missing or null keys, and an empty object yields a DTO of all nulls.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KbFullEntityAccessRightsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbFullEntityAccessRightsDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("IsPublic", "NotInheritAccessRights", "InheritedIsPublic", "AccessRights", "InheritedAccessRights")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPublic")

    /**
     * Types.newParameterizedType builds List<KbPersonAccessRightDto> at runtime because
     * List::class.java alone carries no element type; each array element is then read with the
     * adapter Moshi finds for that class.
     */
    private val nullableListOfKbPersonAccessRightDtoAdapter: JsonAdapter<List<KbPersonAccessRightDto>?> = moshi.adapter<List<KbPersonAccessRightDto>?>(Types.newParameterizedType(List::class.java, KbPersonAccessRightDto::class.java), emptySet(), "accessRights")

    /**
     * Capacity 49 matches the output exactly: 21 for the prefix, 27 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("KbFullEntityAccessRightsDto").append(')') }

    /**
     * Keys may arrive in any order; a repeated key replaces the earlier value, since each branch
     * just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): KbFullEntityAccessRightsDto {
        var isPublic: Boolean? = null
        var notInheritAccessRights: Boolean? = null
        var inheritedIsPublic: Boolean? = null
        var accessRights: List<KbPersonAccessRightDto>? = null
        var inheritedAccessRights: List<KbPersonAccessRightDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> isPublic = this.nullableBooleanAdapter.fromJson(reader)
                1 -> notInheritAccessRights = this.nullableBooleanAdapter.fromJson(reader)
                2 -> inheritedIsPublic = this.nullableBooleanAdapter.fromJson(reader)
                // A JSON null or an absent key leaves the list null, while an empty array gives an
                // empty list, so the two cases stay distinguishable.
                3 -> accessRights = this.nullableListOfKbPersonAccessRightDtoAdapter.fromJson(reader)
                4 -> inheritedAccessRights = this.nullableListOfKbPersonAccessRightDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KbFullEntityAccessRightsDto(
            isPublic = isPublic,
            notInheritAccessRights = notInheritAccessRights,
            inheritedIsPublic = inheritedIsPublic,
            accessRights = accessRights,
            inheritedAccessRights = inheritedAccessRights
        )
    }

    /**
     * A null root value is rejected with NullPointerException before anything is written, leaving
     * the writer untouched.
     */
    override fun toJson(writer: JsonWriter, value_: KbFullEntityAccessRightsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, though fromJson accepts them in any
        // order.
        writer.beginObject()
        writer.name("IsPublic")
        this.nullableBooleanAdapter.toJson(writer, value_.isPublic)
        writer.name("NotInheritAccessRights")
        this.nullableBooleanAdapter.toJson(writer, value_.notInheritAccessRights)
        writer.name("InheritedIsPublic")
        this.nullableBooleanAdapter.toJson(writer, value_.inheritedIsPublic)
        writer.name("AccessRights")
        this.nullableListOfKbPersonAccessRightDtoAdapter.toJson(writer, value_.accessRights)
        writer.name("InheritedAccessRights")
        this.nullableListOfKbPersonAccessRightDtoAdapter.toJson(writer, value_.inheritedAccessRights)
        writer.endObject()
    }
}

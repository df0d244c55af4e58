/*
 * Converts KbEntityTreeItemDto objects to and from JSON objects whose keys are the PascalCase
 * names in options, using Moshi adapters obtained once in the constructor. fromJson reads keys in
 * any order into local variables and skips unknown keys. It builds the DTO only after the closing
 * brace. toJson writes all nine keys in a fixed order. Id is the only required value, and every
 * other property may be absent or null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KbEntityTreeItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbEntityTreeItemDto>() {

    /**
     * The order of names here is the index selectName returns, so the branch numbers in fromJson
     * must stay aligned with it; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Type", "Title", "ParentTopicId", "Order", "AccessRight", "IsPublic", "IsOpenForOrganization", "NotInheritAccessRights")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Uses the object type Integer rather than primitive int, so a JSON null reads as null; this
     * one instance serves Type, Order and AccessRight.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPublic")

    /**
     * Capacity 41 is exact: 21 characters for the prefix, 19 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("KbEntityTreeItemDto").append(')') }

    override fun fromJson(reader: JsonReader): KbEntityTreeItemDto {
        var id: String? = null
        var type: Int? = null
        var title: String? = null
        var parentTopicId: String? = null
        var order: Int? = null
        var accessRight: Int? = null
        var isPublic: Boolean? = null
        var isOpenForOrganization: Boolean? = null
        var notInheritAccessRights: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A present but null Id fails here, naming the property, the JSON key and the
                // reader's path. An absent Id is caught only after the loop.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "Id", reader)
                // Nullable fields treat an absent key and an explicit null alike, so the resulting
                // DTO cannot tell the two apart.
                1 -> type = this.nullableIntAdapter.fromJson(reader)
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                3 -> parentTopicId = this.nullableStringAdapter.fromJson(reader)
                4 -> order = this.nullableIntAdapter.fromJson(reader)
                5 -> accessRight = this.nullableIntAdapter.fromJson(reader)
                6 -> isPublic = this.nullableBooleanAdapter.fromJson(reader)
                7 -> isOpenForOrganization = this.nullableBooleanAdapter.fromJson(reader)
                8 -> notInheritAccessRights = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Building waits until the object is closed, so a repeated key simply overwrites the
        // earlier local and the last value wins.
        return KbEntityTreeItemDto(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            type = type,
            title = title,
            parentTopicId = parentTopicId,
            order = order,
            accessRight = accessRight,
            isPublic = isPublic,
            isOpenForOrganization = isOpenForOrganization,
            notInheritAccessRights = notInheritAccessRights
        )
    }

    override fun toJson(writer: JsonWriter, value_: KbEntityTreeItemDto?) {
        // The parameter is nullable only because JsonAdapter declares it so; this adapter never
        // writes a JSON null for the whole object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; whether such a pair reaches the
        // output depends on the writer's serializeNulls setting.
        writer.name("Id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("Type")
        this.nullableIntAdapter.toJson(writer, value_.type)
        writer.name("Title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("ParentTopicId")
        this.nullableStringAdapter.toJson(writer, value_.parentTopicId)
        writer.name("Order")
        this.nullableIntAdapter.toJson(writer, value_.order)
        writer.name("AccessRight")
        this.nullableIntAdapter.toJson(writer, value_.accessRight)
        writer.name("IsPublic")
        this.nullableBooleanAdapter.toJson(writer, value_.isPublic)
        writer.name("IsOpenForOrganization")
        this.nullableBooleanAdapter.toJson(writer, value_.isOpenForOrganization)
        writer.name("NotInheritAccessRights")
        this.nullableBooleanAdapter.toJson(writer, value_.notInheritAccessRights)
        writer.endObject()
    }
}

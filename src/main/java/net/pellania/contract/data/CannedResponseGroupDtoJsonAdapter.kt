/*
 * Converts CannedResponseGroupDto to and from a JSON object with six keys. It recurses through
 * Groups with a list adapter whose element type is this same class, and reads ReplyItems through
 * the CannedResponseDto adapter. fromJson gathers matched keys into locals and constructs the
 * group after endObject, requiring only Id. toJson writes all six keys in a fixed order, using the
 * adapters obtained once from Moshi in the constructor.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CannedResponseGroupDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CannedResponseGroupDto>() {
    /**
     * Index order must match the when branches in fromJson: ParentGroupId is 3 and SortOrder is 5,
     * and both are served by the same nullable Int adapter.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("Groups", "Id", "Name", "ParentGroupId", "ReplyItems", "SortOrder")

    /**
     * The element type is CannedResponseGroupDto itself, so each nested group is decoded the same
     * way as its parent, as deep as the JSON nests.
     */
    private val nullableListOfCannedResponseGroupDtoAdapter: JsonAdapter<List<CannedResponseGroupDto>?> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java, CannedResponseGroupDto::class.java),
                    emptySet(),
                    "groups"
            )

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * There is one adapter per type, not per field: this one also handles sortOrder, despite the
     * name it was requested with.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "parentGroupId")

    private val nullableListOfCannedResponseDtoAdapter: JsonAdapter<List<CannedResponseDto>?> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java, CannedResponseDto::class.java),
                    emptySet(),
                    "replyItems"
            )

    override fun toString(): String = "GeneratedJsonAdapter(CannedResponseGroupDto)"

    override fun fromJson(reader: JsonReader): CannedResponseGroupDto {
        // A null local after the loop can mean the key was absent or held JSON null; both give the
        // same null property, and only id treats absence as an error by throwing.
        var groups: List<CannedResponseGroupDto>? = null
        var id: Int? = null
        var name: String? = null
        var parentGroupId: Int? = null
        var replyItems: List<CannedResponseDto>? = null
        var sortOrder: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> groups = nullableListOfCannedResponseGroupDtoAdapter.fromJson(reader)
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> parentGroupId = nullableIntAdapter.fromJson(reader)
                4 -> replyItems = nullableListOfCannedResponseDtoAdapter.fromJson(reader)
                5 -> sortOrder = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping an unknown key drops its whole value, so extra keys, even large
                    // nested ones, never make parsing fail.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"Id":7,"Groups":[{"Id":8}]} yields group 7 with one child, 8, whose other
        // properties are null; dropping the inner Id would make missingProperty throw for the
        // child and abort the whole parse.
        return CannedResponseGroupDto(
                groups = groups,
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                name = name,
                parentGroupId = parentGroupId,
                replyItems = replyItems,
                sortOrder = sortOrder
        )
    }

    /**
     * Groups is written before ReplyItems, each through a list adapter that calls back into the
     * element adapters, so a nested tree is emitted depth-first inside one object.
     */
    override fun toJson(writer: JsonWriter, value_: CannedResponseGroupDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Groups")
        nullableListOfCannedResponseGroupDtoAdapter.toJson(writer, value_.groups)
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("ParentGroupId")
        nullableIntAdapter.toJson(writer, value_.parentGroupId)
        writer.name("ReplyItems")
        nullableListOfCannedResponseDtoAdapter.toJson(writer, value_.replyItems)
        writer.name("SortOrder")
        nullableIntAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
}

/*
 * Converts ProjectV2Dto to and from a JSON object with capitalised keys such as Id and MemberIds.
 * The constructor looks up one Moshi adapter per distinct value type, and several keys share each
 * of them. fromJson gathers values into local variables while walking the object and builds the
 * DTO only after endObject. Id is the one key that must be present and non-null. toJson emits the
 * keys in a single fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectV2DtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectV2Dto>() {
    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this exact order. A new key must be appended here and given a matching branch.
     * Matching is exact and case-sensitive, so a key spelled id falls to the -1 branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ObjectVersion", "Id", "Name", "Description",
            "ParentId", "SortOrder", "Color", "MemberIds", "ManagerIds", "DefaultPersonId",
            "DefaultApprovalIdsBySteps", "Navigator", "ProjectFlags", "OrganizationId")

    /**
     * Shared by ObjectVersion and ProjectFlags; the boxed Long type lets a JSON null come back as
     * null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "objectVersion")

    /**
     * Looked up for the primitive int type and used only for Id, the one field fromJson insists
     * on.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "name")

    /**
     * This single adapter serves ParentId, SortOrder, DefaultPersonId and OrganizationId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "parentId")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "memberIds")

    /**
     * Reads DefaultApprovalIdsBySteps as a list of integer lists, for example [[1,2],[3]].
     */
    private val nullableListOfListOfIntAdapter: JsonAdapter<List<List<Int>>?> =
            moshi.adapter<List<List<Int>>?>(
        Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType)), emptySet(), "defaultApprovalIdsBySteps")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "navigator")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ProjectV2Dto").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectV2Dto {
        var objectVersion: Long? = null
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var parentId: Int? = null
        var sortOrder: Int? = null
        var color: String? = null
        var memberIds: List<Int>? = null
        var managerIds: List<Int>? = null
        var defaultPersonId: Int? = null
        var defaultApprovalIdsBySteps: List<List<Int>>? = null
        var navigator: List<String>? = null
        var projectFlags: Long? = null
        var organizationId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each key is routed by its index in options. If a key repeats, the later value
            // replaces the earlier one, because each branch only assigns.
            when (reader.selectName(options)) {
                0 -> objectVersion = nullableLongAdapter.fromJson(reader)
                1 -> {
                    id = intAdapter.fromJson(reader)
                    // Raised when Id is present but the int adapter yields null; the error names
                    // both the Kotlin property and the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "Id", reader)
                    }
                }
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> parentId = nullableIntAdapter.fromJson(reader)
                5 -> sortOrder = nullableIntAdapter.fromJson(reader)
                6 -> color = nullableStringAdapter.fromJson(reader)
                7 -> memberIds = nullableListOfIntAdapter.fromJson(reader)
                8 -> managerIds = nullableListOfIntAdapter.fromJson(reader)
                9 -> defaultPersonId = nullableIntAdapter.fromJson(reader)
                10 -> defaultApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                11 -> navigator = nullableListOfStringAdapter.fromJson(reader)
                12 -> projectFlags = nullableLongAdapter.fromJson(reader)
                13 -> organizationId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        // Id is checked only here, after the object is closed: {"Name":"x"} reads its name and
        // then throws a missing-property error for Id.
        return ProjectV2Dto(
            objectVersion = objectVersion,
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            name = name,
            description = description,
            parentId = parentId,
            sortOrder = sortOrder,
            color = color,
            memberIds = memberIds,
            managerIds = managerIds,
            defaultPersonId = defaultPersonId,
            defaultApprovalIdsBySteps = defaultApprovalIdsBySteps,
            navigator = navigator,
            projectFlags = projectFlags,
            organizationId = organizationId
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectV2Dto?) {
        if (value == null) {
            // Null DTOs are refused; callers that want null output use the nullSafe wrapper named
            // in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether null-valued keys actually appear in the output depends on the writer's
        // serializeNulls setting.
        writer.name("ObjectVersion")
        nullableLongAdapter.toJson(writer, value.objectVersion)
        writer.name("Id")
        intAdapter.toJson(writer, value.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("Description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("ParentId")
        nullableIntAdapter.toJson(writer, value.parentId)
        writer.name("SortOrder")
        nullableIntAdapter.toJson(writer, value.sortOrder)
        writer.name("Color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("MemberIds")
        nullableListOfIntAdapter.toJson(writer, value.memberIds)
        writer.name("ManagerIds")
        nullableListOfIntAdapter.toJson(writer, value.managerIds)
        writer.name("DefaultPersonId")
        nullableIntAdapter.toJson(writer, value.defaultPersonId)
        writer.name("DefaultApprovalIdsBySteps")
        nullableListOfListOfIntAdapter.toJson(writer, value.defaultApprovalIdsBySteps)
        writer.name("Navigator")
        nullableListOfStringAdapter.toJson(writer, value.navigator)
        writer.name("ProjectFlags")
        nullableLongAdapter.toJson(writer, value.projectFlags)
        writer.name("OrganizationId")
        nullableIntAdapter.toJson(writer, value.organizationId)
        writer.endObject()
    }
}

/*
 * Converts CatalogDto to and from a JSON object with eleven keys. The constructor asks Moshi once
 * for one adapter per distinct type. fromJson routes each key, by its index in options, to one of
 * those adapters and collects the results in locals that become the constructor arguments after
 * endObject. Lists and the nested AdditionalCatalogDataDto go to their own adapters, and toJson
 * writes the same eleven keys back in the order options lists them.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CatalogDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogDto>() {
    /**
     * Each string's position is its branch number in fromJson; inserting a key in the middle
     * shifts every later index, so the when must be renumbered along with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "Id", "Name", "Columns", "LinkColumns", "OrganizationId", "ItemsCount",
            "Type", "WorkflowByItems", "WorkflowColumnIds", "ObjectVersion",
            "AdditionalCatalogData"
    )

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "columns")

    private val nullableListOfCatalogLinkColumnDtoAdapter: JsonAdapter<List<CatalogLinkColumnDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CatalogLinkColumnDto::class.java),
                    emptySet(), "linkColumns")

    /**
     * Shared by OrganizationId, ItemsCount and Type; a number outside the Int range, such as
     * 3000000000, fails with a JsonDataException rather than wrapping around.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "organizationId")

    /**
     * Accepts only JSON true, false or null; a quoted "true" is an error.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "workflowByItems")

    /**
     * Uses the boxed Integer class as the element type, because a List cannot hold primitive ints.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "workflowColumnIds")

    /**
     * ObjectVersion alone is read as a Long, so a value like 3000000000, which would fail for the
     * Int fields, is accepted here.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "objectVersion")

    private val nullableAdditionalCatalogDataDtoAdapter: JsonAdapter<AdditionalCatalogDataDto?> =
            moshi.adapter(AdditionalCatalogDataDto::class.java, emptySet(), "additionalCatalogData")

    override fun toString(): String = "GeneratedJsonAdapter(CatalogDto)"

    override fun fromJson(reader: JsonReader): CatalogDto {
        // All eleven locals start null; after the loop only id is checked, so an object holding
        // just {"Id":1} is enough to build a CatalogDto.
        var id: Int? = null
        var name: String? = null
        var columns: List<String>? = null
        var linkColumns: List<CatalogLinkColumnDto>? = null
        var organizationId: Int? = null
        var itemsCount: Int? = null
        var type: Int? = null
        var workflowByItems: Boolean? = null
        var workflowColumnIds: List<Int>? = null
        var objectVersion: Long? = null
        var additionalCatalogData: AdditionalCatalogDataDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Key Id selects index 0; a JSON null here raises a JsonDataException naming id
                // and Id.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> columns = nullableListOfStringAdapter.fromJson(reader)
                3 -> linkColumns = nullableListOfCatalogLinkColumnDtoAdapter.fromJson(reader)
                4 -> organizationId = nullableIntAdapter.fromJson(reader)
                5 -> itemsCount = nullableIntAdapter.fromJson(reader)
                6 -> type = nullableIntAdapter.fromJson(reader)
                7 -> workflowByItems = nullableBooleanAdapter.fromJson(reader)
                8 -> workflowColumnIds = nullableListOfIntAdapter.fromJson(reader)
                9 -> objectVersion = nullableLongAdapter.fromJson(reader)
                10 -> additionalCatalogData = nullableAdditionalCatalogDataDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unmatched keys are discarded whole, so keys this class does not declare
                    // never reach CatalogDto and are absent from a later toJson.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction happens only after the closing brace is read, so an exception from any
        // nested adapter leaves no partial CatalogDto.
        return CatalogDto(
                id = id ?: throw Util.missingProperty("id", "Id", reader),
                name = name,
                columns = columns,
                linkColumns = linkColumns,
                organizationId = organizationId,
                itemsCount = itemsCount,
                type = type,
                workflowByItems = workflowByItems,
                workflowColumnIds = workflowColumnIds,
                objectVersion = objectVersion,
                additionalCatalogData = additionalCatalogData
        )
    }

    /**
     * Throws for a null catalog; nullable properties are handed to their adapters as null, and the
     * writer's serializeNulls setting decides whether those keys appear.
     */
    override fun toJson(writer: JsonWriter, value_: CatalogDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Columns")
        nullableListOfStringAdapter.toJson(writer, value_.columns)
        writer.name("LinkColumns")
        nullableListOfCatalogLinkColumnDtoAdapter.toJson(writer, value_.linkColumns)
        writer.name("OrganizationId")
        nullableIntAdapter.toJson(writer, value_.organizationId)
        writer.name("ItemsCount")
        nullableIntAdapter.toJson(writer, value_.itemsCount)
        writer.name("Type")
        nullableIntAdapter.toJson(writer, value_.type)
        writer.name("WorkflowByItems")
        nullableBooleanAdapter.toJson(writer, value_.workflowByItems)
        writer.name("WorkflowColumnIds")
        nullableListOfIntAdapter.toJson(writer, value_.workflowColumnIds)
        writer.name("ObjectVersion")
        nullableLongAdapter.toJson(writer, value_.objectVersion)
        writer.name("AdditionalCatalogData")
        nullableAdditionalCatalogDataDtoAdapter.toJson(writer, value_.additionalCatalogData)
        writer.endObject()
    }
}

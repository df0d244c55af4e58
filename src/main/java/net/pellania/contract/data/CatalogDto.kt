/*
 * Models a catalog as read from JSON, including its column names, link columns, workflow column
 * ids and nested extra data. Id is the only non-nullable property; every other key may be absent
 * or null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogDto(
        @Json(name = "Id") val id: Int,
        @Json(name = "Name") val name: String?,
        @Json(name = "Columns") val columns: List<String>?,
        @Json(name = "LinkColumns") val linkColumns: List<CatalogLinkColumnDto>?,
        @Json(name = "OrganizationId") val organizationId: Int?,
        @Json(name = "ItemsCount") val itemsCount: Int?,
        @Json(name = "Type") val type: Int?,
        @Json(name = "WorkflowByItems") val workflowByItems: Boolean?,
        @Json(name = "WorkflowColumnIds") val workflowColumnIds: List<Int>?,
        @Json(name = "ObjectVersion") val objectVersion: Long?,
        @Json(name = "AdditionalCatalogData") val additionalCatalogData: AdditionalCatalogDataDto?
)

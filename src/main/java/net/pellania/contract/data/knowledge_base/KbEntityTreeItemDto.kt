/*
 * Describes one item of an entity tree read from JSON. id is required, while type, title, parent
 * topic, order, access right and the three Boolean flags may be null or absent; a generated Moshi
 * adapter is requested.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbEntityTreeItemDto(
    @Json(name = "Id")
    val id: String,
    @Json(name = "Type")
    val type: Int?,
    @Json(name = "Title")
    val title: String?,
    @Json(name = "ParentTopicId")
    val parentTopicId: String?,
    @Json(name = "Order")
    val order: Int?,
    @Json(name = "AccessRight")
    val accessRight: Int?,
    @Json(name = "IsPublic")
    val isPublic: Boolean?,
    @Json(name = "IsOpenForOrganization")
    val isOpenForOrganization: Boolean?,
    @Json(name = "NotInheritAccessRights")
    val notInheritAccessRights: Boolean?,
)

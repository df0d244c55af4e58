/*
 * Holds an entity's own and inherited public flags together with two per-person access lists.
 * Every property is nullable, so a missing or null JSON key under the PascalCase names leaves it
 * null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbFullEntityAccessRightsDto(
    @Json(name = "IsPublic")
    val isPublic: Boolean?,
    @Json(name = "NotInheritAccessRights")
    val notInheritAccessRights: Boolean?,
    @Json(name = "InheritedIsPublic")
    val inheritedIsPublic: Boolean?,
    @Json(name = "AccessRights")
    val accessRights: List<KbPersonAccessRightDto>?,
    @Json(name = "InheritedAccessRights")
    val inheritedAccessRights: List<KbPersonAccessRightDto>?
)

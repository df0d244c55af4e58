/*
 * Response body for an entity's access rights: full rights, a read-only flag, a public URL and
 * ancestor info, all nullable and mapped from PascalCase JSON names, extending
 * ResponseWithStructureBase.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbFullEntityAccessRightsDto

@JsonClass(generateAdapter = true)
class GetEntityAccessRightsResponse(
    @Json(name = "AccessRights")
    val accessRights: KbFullEntityAccessRightsDto?,

    @Json(name = "HasReadonlyAccess")
    val hasReadonlyAccess: Boolean?,

    @Json(name = "PublicUrl")
    val publicUrl: String?,

    @Json(name = "KbAncestorInfo")
    val kbAncestorInfo: KbAncestorInfoDto?

) : ResponseWithStructureBase()

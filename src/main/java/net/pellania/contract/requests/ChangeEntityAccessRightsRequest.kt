/*
 * Carries a request to change the access rights of one entity, named by a string id, with the
 * changes and optional structure parameters alongside the inherited ClientRequest envelope fields.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.knowledge_base.KbAccessChangesDto
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

@JsonClass(generateAdapter = true)
class ChangeEntityAccessRightsRequest(

    @Json(name = "EntityId")
    val entityId: String,

    @Json(name = "AccessChanges")
    val accessChanges: KbAccessChangesDto,

    @Json(name = "Params")
    val params: KbGetStructureParamsDto?

) : ClientRequest()

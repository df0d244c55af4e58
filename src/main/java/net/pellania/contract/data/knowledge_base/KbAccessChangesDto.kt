/*
 * JSON body for a batch of access changes; the two flags may be null, but DirectAccessChanges must
 * be present.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbAccessChangesDto(
    @Json(name = "NewIsPublic") val newIsPublic: Boolean?,
    @Json(name = "NewNotInheritAccessRights") val newNotInheritAccessRights: Boolean?,
    @Json(name = "DirectAccessChanges") val directAccessChanges: List<KbAccessChangeDto>
)

/*
 * JSON body for one person's access change; all three fields are nullable Ints and may be absent.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbAccessChangeDto(
    @Json(name = "PersonId") val personId: Int?,
    @Json(name = "GrantedAccessRight") val grantedAccessRight: Int?,
    @Json(name = "RevokedAccessRight") val revokedAccessRight: Int?
)

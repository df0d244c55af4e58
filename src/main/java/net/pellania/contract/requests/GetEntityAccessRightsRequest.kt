/*
 * Request that carries one entity identifier, serialized under the JSON key EntityId.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetEntityAccessRightsRequest constructor(
    @Json(name = "EntityId") val id: String
) : ClientRequest()

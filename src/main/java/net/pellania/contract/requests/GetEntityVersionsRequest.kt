/*
 * Request holding a single entity identifier, exposed to JSON as EntityId.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetEntityVersionsRequest constructor(
    @Json(name = "EntityId") val id: String
) : ClientRequest()

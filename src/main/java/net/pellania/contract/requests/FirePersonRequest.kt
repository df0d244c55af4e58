/*
 * Adds a required person id and an optional task receiver id to the common ClientRequest fields.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FirePersonRequest(
  @Json(name = "PersonId") val personId: Int,
  @Json(name = "DefaultTaskReceiverId") val defaultTaskReceiverId: Int?
) : ClientRequest()

/*
 * Moshi-serialized request carrying a person id and a Long rights value.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * JSON uses the keys UpdatePersonId and Rights, not the property names.
 */
@JsonClass(generateAdapter = true)
class UpdateProfileRequest(
    @Json(name = "UpdatePersonId") val personId: Int,
    @Json(name = "Rights")val rights: Long
): ClientRequest()

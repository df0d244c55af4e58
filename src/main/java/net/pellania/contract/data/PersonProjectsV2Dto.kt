/*
 * Pairs an optional ProfileDto under Profile with an optional Stamp string.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PersonProjectsV2Dto(
    @Json(name = "Profile") val profile: ProfileDto?,
    @Json(name = "Stamp") val stamp: String?
)

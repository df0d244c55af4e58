package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Country properties
 */
@JsonClass(generateAdapter = true)
class CountryDto(
    /** country ID*/
    @Json(name = "id") val id: String,
    /** country name in its own language*/
    @Json(name = "selfName") val selfName: String?
)

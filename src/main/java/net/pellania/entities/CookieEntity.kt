/*
 * Data holder for one cookie; each of its eight non-null properties uses a JSON key equal to its
 * own name, so the adapter requires every key.
 */
package net.pellania.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CookieEntity(
        @Json(name = "name") val name: String,
        @Json(name = "value") val value: String,
        @Json(name = "expiresAt") val expiresAt: Long,
        @Json(name = "domain") val domain: String,
        @Json(name = "path") val path: String,
        @Json(name = "secure") val secure: Boolean,
        @Json(name = "httpOnly") val httpOnly: Boolean,
        @Json(name = "hostOnly") val hostOnly: Boolean
)

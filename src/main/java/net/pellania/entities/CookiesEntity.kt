/*
 * Wraps a list of cookie records under the JSON key cookies.
 */
package net.pellania.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CookiesEntity(
        @Json(name = "cookies") val cookies: List<CookieEntity>
)

/*
 * Holds one optional email address under the JSON key "Email".
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdditionalEmailDto(
    @Json(name = "Email")
    val email: String?,
)

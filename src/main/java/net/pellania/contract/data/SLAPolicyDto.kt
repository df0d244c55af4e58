/*
 * Policy holder with one optional integer under JSON key "Index".
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SLAPolicyDto(
    @Json(name = "Index")
    val index: Int?
)

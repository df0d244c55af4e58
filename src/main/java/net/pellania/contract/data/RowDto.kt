/*
 * Row with a single integer id, stored under JSON key "Id".
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RowDto(
    @Json(name = "Id")
    val id: Int
)

/*
 * Holds an error body whose JSON keys Code, Description and Data all map to nullable fields.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiErrorDto(
    @Json(name="Code") val code: Int?,
    @Json(name="Description") val description: String?,
    @Json(name="Data") val data: String?
)

/*
 * Pairs a field name with its error text; both must be present and non-null.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ValidationErrorDto(
    @Json(name = "field")
    val field: String,
    @Json(name = "error")
    val error: String,
)

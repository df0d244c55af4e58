/*
 * Holds the outcome of checking one colleague signup: an id and a validation error, both nullable.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SignupColleagueValidationResultDto(
    @Json(name = "id")
    val id : Int?,
    @Json(name = "validationError")
    val validationError : String?,
)

/*
 * Holds a nullable numeric code, a description and data; toString prints code plainly and passes
 * description and data through hide().
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class ServiceErrorDto(
    @Json(name = "code") val code: Int?,
    @Json(name = "description") val description: String?,
    @Json(name = "data") val data: String?
) {
    override fun toString(): String = "ServiceErrorDto(code=$code, description=${description.hide()}, data=${data.hide()})"
}

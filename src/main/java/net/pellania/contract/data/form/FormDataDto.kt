/*
 * Mutable form payload mapped to the JSON keys TemplateId and Fields. A new instance has
 * templateId 0 and fields null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class FormDataDto {
    @Json(name = "TemplateId") var templateId: Int = 0
    @Json(name = "Fields") var fields: List<FormFieldDataDto>? = null
}

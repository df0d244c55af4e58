/*
 * Links one form field id to another; either may be absent or null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FormLinkPairDto(
    @Json(name = "FieldId")
    val fieldId: Int?,
    @Json(name = "LinkFieldId")
    val linkFieldId: Int?
)

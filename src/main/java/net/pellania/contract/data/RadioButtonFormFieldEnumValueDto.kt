/*
 * Carries an optional integer value, a name and a removal flag, read from the keys Value, Name and
 * IsRemoved.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RadioButtonFormFieldEnumValueDto(
    @Json(name = "Value")
    val value: Int?,
    @Json(name = "Name")
    val name: String?,
    @Json(name = "IsRemoved")
    val isRemoved: Boolean?
)

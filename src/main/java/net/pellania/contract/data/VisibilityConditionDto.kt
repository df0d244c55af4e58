/*
 * Holds a visibility condition: a required field id and an optional list of value ids.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VisibilityConditionDto (
    @Json(name = "FieldId")
    val fieldId: Int,
    @Json(name = "ValueIds")
    val valueIds: List<Int>?
)

/*
 * Describes a formula as a binary tree, where each node holds optional left and right subtrees, an
 * operator code and a field id, all read from JSON.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FormulaTreeDescriptionDto(
    @Json(name="Left")
    val left: FormulaTreeDescriptionDto?,
    @Json(name="Right")
    val right: FormulaTreeDescriptionDto?,
    @Json(name="Operator")
    val operator: Int?,
    @Json(name="FieldId")
    val fieldId: Int?,
)

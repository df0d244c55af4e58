/*
 * Holds one form filter, a field id, an operator id and a list of field values, which Moshi maps
 * to PascalCase JSON names.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.form.FormFieldDataDto

@JsonClass(generateAdapter = true)
class FormFilterDto(
    @Json(name = "FieldId") val fieldId: Int,
    @Json(name = "OperatorId") val operatorId: Int,
    @Json(name = "Values") val values: List<FormFieldDataDto>
)

/*
 * Carries a required Id and optional form, condition, person, role, project, subject-list and
 * step-number fields, each bound to a capitalized JSON name.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PersonInboxGroupDto(
    @Json(name = "Id") val id: Int,
    @Json(name = "FormId") val formId: Int?,
    @Json(name = "FormCondition") val formCondition: WorkFlowConditionItemDto?,
    @Json(name = "PersonId") val personId: Int?,
    @Json(name = "RoleId") val roleId: Int?,
    @Json(name = "ProjectId") val projectId: Int?,
    @Json(name = "Subject") val subject: List<String>?,
    @Json(name = "FormStepNo") val formStepNo: Int?
)

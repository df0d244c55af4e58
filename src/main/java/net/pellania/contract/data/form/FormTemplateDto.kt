/*
 * Holds one form template as read from JSON, with each property bound by @Json to a capitalized
 * key such as Id or SLAPolicies. Only id is non-null; every other property is nullable, so a
 * missing or null key leaves that property null instead of failing the read.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.HelpDeskSettingsDto
import net.pellania.contract.data.PrintFormInfoDto
import net.pellania.contract.data.ProjectImapDto
import net.pellania.contract.data.SLAPolicyDto
import net.pellania.contract.data.WorkFlowAdvancedStepDto
import net.pellania.contract.data.WorkFlowStepDto

@JsonClass(generateAdapter = true)
class FormTemplateDto(
    @Json(name="Id")
    val id: Int,
    @Json(name="Name")
    val name: String?,
    @Json(name="CanAttachFiles")
    val canAttachFiles: Boolean?,
    @Json(name="Fields")
    val fields: List<FormFieldDto>?,
    @Json(name="DeletedFields")
    val deletedFields: List<FormFieldDto>?,
    @Json(name="Deleted")
    val deleted: Boolean?,
    @Json(name="PrintForms")
    val printForms: List<PrintFormInfoDto>?,
    @Json(name="WorkflowSteps")
    val workflowSteps: List<WorkFlowStepDto>?,
    @Json(name="WorkFlowAdvancedSteps")
    val workFlowAdvancedSteps: List<WorkFlowAdvancedStepDto>?,
    @Json(name="HelpDeskSettings")
    val helpDeskSettings: HelpDeskSettingsDto?,
    @Json(name="ExternalAccessOnly")
    val externalAccessOnly: Boolean?,
    @Json(name="UserScript")
    val userScript: String?,
    @Json(name="DefaultCommentChannel")
    val defaultCommentChannel: Int?,
    @Json(name="ObjectVersion")
    val objectVersion: Long?,
    @Json(name="Imaps")
    val imaps: List<ProjectImapDto>?,
    @Json(name="EnablePrivateCommentChannel")
    val enablePrivateCommentChannel: Boolean?,
    @Json(name="PrivateChannelAccessPersonIds")
    val privateChannelAccessPersonIds: List<Int>?,
    @Json(name="MigratedFormId")
    val migratedFormId: Int?,
    @Json(name="IsFormTasksMigrated")
    val isFormTasksMigrated: Boolean?,
    @Json(name="SLAPolicies")
    val slaPolicies: List<SLAPolicyDto>?
)

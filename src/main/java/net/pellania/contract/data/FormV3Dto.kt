package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.form.FormTemplateDto

/**
 * Form structure with its template, project, catalogs and linked forms.
 */
@JsonClass(generateAdapter = true)
class FormV3Dto(
    /** Form template */
    @Json(name = "Template")
    val template: FormTemplateDto?,

    /** Project */
    @Json(name = "Project")
    val project: ProjectV2Dto?,
    @Json(name = "Catalogs")
    val catalogs: List<CatalogDto>?,
    @Json(name = "LinkedForms")
    val linkedForms: List<FormV3Dto>?,
    @Json(name = "LinkedProjects")
    val linkedProjects: List<ProjectV2Dto>?
) {}

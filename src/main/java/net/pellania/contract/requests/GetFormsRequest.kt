/*
 * Request for forms of one template in one project, capped by maxItemCount and narrowed by
 * filters, the two status flags and optional task ids.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.FormFilterDto

/**
 * Only taskIds is nullable; the other six values are required.
 */
@JsonClass(generateAdapter = true)
class GetFormsRequest(
    @Json(name = "TemplateId") val templateId: Int,
    @Json(name = "ProjectId") val projectId: Int,
    @Json(name = "MaxItemCount") val maxItemCount: Int,
    @Json(name = "Filters") val filters: List<FormFilterDto>,
    @Json(name = "ActiveOnly") val activeOnly: Boolean,
    @Json(name = "ArchivedOnly") val archivedOnly: Boolean,
    @Json(name = "TaskIds") val taskIds: List<Long>?
) : ClientRequest()

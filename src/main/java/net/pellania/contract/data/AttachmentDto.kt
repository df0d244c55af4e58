/*
 * Describes one attachment read from JSON. Only Id is required, so a payload without it fails to
 * parse, while every other field may be absent or null. DateTaken is a Long read through an
 * adapter qualified by DateJ.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
class AttachmentDto(
    @Json(name="Id") val id: Int,
    @Json(name="HasPreviewImg") val hasPreviewImg: Boolean?,
    @Json(name="HasPreviewPdf") val hasPreviewPdf: Boolean?,
    @Json(name="IsText") val isText: Boolean?,
    @Json(name="Size") val size: Int?,
    @Json(name="Name") val name: String?,
    @Json(name="RootId") val rootId: Int?,
    @Json(name="Url") val url: String?,
    @Json(name="IsPdf") val isPdf: Boolean?,
    @Json(name="IsReference") val isReference: Boolean?,
    @DateJ @Json(name="DateTaken") val dateTaken: Long?,
    @Json(name="IsInitialEmailHtml") val isInitialEmailHtml: Boolean?
)

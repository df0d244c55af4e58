/*
 * Holds one attachment record that Moshi reads from a JSON object whose keys are capitalized, each
 * bound to a constructor parameter through @Json, with generateAdapter telling Moshi to use a
 * generated adapter. Parameters typed as non-null must appear in the JSON with a non-null value,
 * while the nullable ones may be absent or null.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This is a plain class, not a data class, so two instances with equal field values are still
 * unequal under equals and have no field-based toString.
 */
@JsonClass(generateAdapter = true)
class KbAttachmentDto(
    @Json(name = "KbEntityFileId") val kbEntityFileId: String,
    @Json(name = "KbRootId") val kbRootId: String?,
    @Json(name = "Id") val id: Int,
    @Json(name = "HasPreviewImg") val hasPreviewImg: Boolean,
    @Json(name = "HasPreviewPdf") val hasPreviewPdf: Boolean,
    @Json(name = "IsText") val isText: Boolean,
    @Json(name = "Size") val size: Int,
    @Json(name = "Name") val name: String,
    @Json(name = "Url") val url: String,
    @Json(name = "Guid") val guid: String?,
    @Json(name = "IsPdf") val isPdf: Boolean,
    @Json(name = "IsReference") val isReference: Boolean?,
    @Json(name = "IsVideo") val isVideo: Boolean?,
    @Json(name = "AttachmentState") val attachmentState: Int?,
    @Json(name = "RootId") val rootId: Int?,
    @Json(name = "DateTaken") val dateTaken: Long?,
    @Json(name = "Height") val height: Int?,
    @Json(name = "Width") val width: Int?,
    @Json(name = "HasRecognizedWords") val hasRecognizedWords: Boolean?,
    @Json(name = "MD5") val mD5: String,
    @Json(name = "IsInitialEmailHtml") val isInitialEmailHtml: Boolean?
)

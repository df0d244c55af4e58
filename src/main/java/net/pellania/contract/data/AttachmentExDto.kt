/*
 * An attachment reference read from JSON, in which all five fields are nullable and may be absent.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AttachmentExDto(
    @Json(name="Type") val type: Int?,
    @Json(name="Guid") val guid: String?,
    @Json(name="Url") val url: String?,
    @Json(name="UrlName") val urlName: String?,
    @Json(name="ExistingId") val existingId: Int?
)

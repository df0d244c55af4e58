/*
 * Carries two nullable strings, guid and md5, mapped from identically named JSON members.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFileResponse constructor(
	@Json(name = "guid")
	val guid: String?,
	@Json(name = "md5")
	val md5: String?
)

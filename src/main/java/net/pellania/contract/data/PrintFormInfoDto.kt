/*
 * Holds a print form's file id and name, both optional in JSON.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PrintFormInfoDto (
  @Json(name = "FileId") val fileId: Int?,
  @Json(name = "Name") val name: String?
)

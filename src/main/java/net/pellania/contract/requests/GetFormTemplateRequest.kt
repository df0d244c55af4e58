/*
 * Request for a form template, identified by a required integer Id.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetFormTemplateRequest(@Json(name = "Id") val id: Int) : ClientRequest()

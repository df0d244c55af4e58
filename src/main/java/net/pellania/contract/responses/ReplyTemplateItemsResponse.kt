/*
 * Declares a response with an optional Groups list of canned response groups, plus ServerResponse
 * fields.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.CannedResponseGroupDto

@JsonClass(generateAdapter = true)
class ReplyTemplateItemsResponse(

  @Json(name = "Groups")
  val groups: List<CannedResponseGroupDto>?

) : ServerResponse()

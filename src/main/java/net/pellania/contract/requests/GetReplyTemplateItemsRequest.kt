/*
 * Request carrying a numeric form id, sent as a Long under FormId.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetReplyTemplateItemsRequest(

    @Json(name = "FormId")
    val formId: Long
) : ClientRequest()

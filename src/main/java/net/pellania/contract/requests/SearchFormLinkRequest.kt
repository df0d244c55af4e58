/*
 * Declares a ClientRequest subtype with four required ints, a required boolean, and nullable
 * SearchText and TaskIds. The generated adapter in SearchFormLinkRequestJsonAdapter reads and
 * writes it.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchFormLinkRequest constructor(
    @Json(name = "SearchFormId") val searchFormId: Int,
    @Json(name = "FillFormId") val fillFormId: Int,
    @Json(name = "FillFieldId") val fillFieldId: Int,
    @Json(name = "MaxItemCount") val maxItemCount: Int,
    @Json(name = "SearchBySubject") val searchBySubject: Boolean,
    @Json(name = "SearchText") val searchRequest: String?,
    @Json(name = "TaskIds") val taskIds: List<Long>?
) : ClientRequest()

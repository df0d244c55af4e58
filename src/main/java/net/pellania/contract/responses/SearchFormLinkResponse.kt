/*
 * Adds a nullable Tasks list, set only through the constructor, to the fields of ServerResponse.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.FormLinkTaskDto

@JsonClass(generateAdapter = true)
class SearchFormLinkResponse(
    @Json(name = "Tasks")
    val tasks: List<FormLinkTaskDto>?
) : ServerResponse() {
}

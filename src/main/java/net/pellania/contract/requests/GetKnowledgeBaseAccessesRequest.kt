/*
 * ClientRequest subclass whose only own field, articleId, appears in JSON under the name EntityId.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetKnowledgeBaseAccessesRequest(
    @Json(name="EntityId")
    val articleId: String
) : ClientRequest()

/*
 * Request naming a knowledge-base article by id, sent under the JSON key EntityId.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetKnowledgeBaseVersionsRequest(

    @Json(name = "EntityId")
    val articleId: String
) : ClientRequest()

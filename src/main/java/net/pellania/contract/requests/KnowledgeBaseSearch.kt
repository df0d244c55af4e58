/*
 * Pairs required SearchByStringParams with a required Limit as a ClientRequest, with @Json mapping
 * each to its PascalCase key.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KnowledgeBaseSearch(
    @Json(name = "SearchByStringParams")
    val parameters: SearchByStringParams,
    @Json(name = "Limit")
    val limit: Int) : ClientRequest()

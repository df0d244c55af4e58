/*
 * Response carrying the version list read from the JSON "Versions" key, built on
 * ResponseWithStructureBase.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetEntityVersionsResponse(@Json(name = "Versions") val versions: List<Version>?) :
    ResponseWithStructureBase()

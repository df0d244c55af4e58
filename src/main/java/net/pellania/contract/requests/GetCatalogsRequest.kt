/*
 * Request with a list of integers, serialized by Moshi under the CatalogIds key.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetCatalogsRequest(
	@Json(name = "CatalogIds") val catalogIds: List<Int>
) : ClientRequest()

/*
 * Adds a nullable structure property, read from and written as the JSON name Structure, to the
 * fields of ServerResponse.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.knowledge_base.KbStructureDto

@JsonClass(generateAdapter = true)
open class ResponseWithStructureBase : ServerResponse() {
  @Json(name = "Structure")
  var structure: KbStructureDto? = null
}

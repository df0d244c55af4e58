/*
 * Knowledge base structure response, read from the JSON key "Structure", plus whatever
 * ServerResponse carries.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.knowledge_base.KbStructureDto

@JsonClass(generateAdapter = true)
class GetKnowledgeBaseStructureResponse(
    @Json(name = "Structure")
    val structure: KbStructureDto?
) : ServerResponse()

/*
 * ClientRequest subclass carrying a KbGetStructureParamsDto under the JSON key Params; Moshi
 * generates its JSON adapter.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

@JsonClass(generateAdapter = true)
class GetKnowledgeBaseStructureRequest(
    @Json(name="Params")
    val params: KbGetStructureParamsDto
) : ClientRequest()

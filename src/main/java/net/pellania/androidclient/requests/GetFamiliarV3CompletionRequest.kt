/*
 * Builds the request for the GetFamiliarV3Completion endpoint: after the base parameters it adds
 * the search text as a top-level field and always sets SkipCounters and SkipPersonProjects to
 * true.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetFamiliarV3CompletionRequest(requestId: Int, private val searchText: String) :
    BaseRequest("", requestId, true) {
    init {
        reqUrl = "GetFamiliarV3Completion"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)
        g.writeStringField("SearchText", searchText)
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)
    }
}

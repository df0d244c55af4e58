/*
 * Builds a RelevanceSearch request. It opens a Params object, sets the two skip flags to true,
 * lets the supplied TaskListRequestParams write its own fields into that object, and then closes
 * it.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.androidclient.service.CacheController

class RelevanceSearchRequest(requestId: Int, private val params: TaskListRequestParams) :
    BaseRequest("RelevanceSearchRequest:#Pellania.ClientService.JsonClasses", requestId, true) {

    init {
        reqUrl = "RelevanceSearch"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeObjectFieldStart("Params")
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)
        // Whatever params writes goes into the already open Params object, after the skip flags
        // and before the closing brace.
        params.writeJson(g, cc)
        g.writeEndObject()
    }
}

/*
 * Builds the RelevanceSearch request body. After the base request fields, it nests the two skip
 * flags and the caller's task-list parameters inside a "Params" object.
 */
package net.pellania.androidclient.network.requests.search.relevance

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class RelevanceSearchRequest constructor(
    requestId: Int,
    systemInfo: SystemInfo,
    private val params: TaskListRequestParams
) :
    BaseRequest("RelevanceSearchRequest:#Pellania.ClientService.JsonClasses", requestId, systemInfo) {

    init {
        reqUrl = "RelevanceSearch"
    }

    override fun writeParams(
        g: JsonGenerator,
        forLog: Boolean,
        cc: CacheController,
        accountKey: AccountKey
    ) {
        super.writeParams(g, forLog, cc, accountKey)

        // The start and end calls must stay paired. params.writeJson writes into this open object,
        // so its fields sit next to the two flags under "Params".
        g.writeObjectFieldStart("Params")
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)
        params.writeJson(g, cc)
        g.writeEndObject()
    }
}

/*
 * Builds the JSON body for the GetFamiliarV3Completion call. The base request fields come first,
 * then the search text and two skip flags that are always true.
 */
package net.pellania.androidclient.network.requests.search.get_familiar_v3

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetFamiliarV3CompletionRequest(
    requestId: Int,
    systemInfo: SystemInfo,
    private val searchText: String
) :
    BaseRequest("", requestId, systemInfo) {

    init {
        reqUrl = "GetFamiliarV3Completion"
    }

    override fun writeParams(
        g: JsonGenerator,
        forLog: Boolean,
        cc: CacheController,
        accountKey: AccountKey
    ) {
        // The base fields are written first so that they lead the object in the same generator,
        // ahead of this request's own fields.
        super.writeParams(g, forLog, cc, accountKey)

        g.writeStringField("SearchText", searchText)
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)
    }
}

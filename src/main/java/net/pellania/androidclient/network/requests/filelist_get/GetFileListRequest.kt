/*
 * Serializes a file-list request whose Params carry an item cap and, when one is set, a project
 * filter. The four-argument writeParams passes its log flag, cache controller and account key to
 * BaseRequest before adding Params.
 */
package net.pellania.androidclient.network.requests.filelist_get

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetFileListRequest : BaseRequest {
    private val maxItemCount: Int
    private var projectId: Int

    /**
     * Forwards to the main constructor with projectId -1, so no project filter is applied.
     */
    constructor(reqId: Int,
                systemInfo: SystemInfo,
                maxItemCount: Int) : this(reqId, systemInfo, maxItemCount, -1) {
    }

    // projectId == -1 means no project filter
    constructor(reqId: Int,
                systemInfo: SystemInfo,
                maxItemCount: Int = 200,
                projectId: Int = -1) : super("GetFileList:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {
        this.maxItemCount = maxItemCount
        this.projectId = projectId

        reqUrl = "GetFileList"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        g.writeObjectFieldStart("Params")
        g.writeNumberField("MaxItemCount", maxItemCount)
        // With the default -1 the ProjectId field is omitted, so GetFileListRequest(1, info) sends
        // only MaxItemCount 200.
        if (projectId != -1) {
            g.writeNumberField("ProjectId", projectId)
        }
        g.writeEndObject()
    }
}

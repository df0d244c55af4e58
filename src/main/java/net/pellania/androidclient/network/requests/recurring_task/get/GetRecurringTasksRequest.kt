/*
 * Builds the request that fetches recurring tasks. It does not override writeParams, so it sends
 * only what BaseRequest writes.
 */
package net.pellania.androidclient.network.requests.recurring_task.get

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

private const val CONTRACT_NAME = "GetRecurringTasksV2:#Pellania.ClientServiceV2.JsonClasses"

class GetRecurringTasksRequest(reqid: Int, systemInfo: SystemInfo) : BaseRequest(CONTRACT_NAME, reqid, systemInfo)  {
    init {
        reqUrl = "GetRecurringTasksV2"
    }
}

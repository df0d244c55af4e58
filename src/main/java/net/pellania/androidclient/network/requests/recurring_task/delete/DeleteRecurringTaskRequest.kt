/*
 * Builds the request that deletes one recurring task, identified by its id. After the fields from
 * BaseRequest, it adds only that id.
 */
package net.pellania.androidclient.network.requests.recurring_task.delete

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "DeleteRecurringTask:#Pellania.ClientServiceV2.JsonClasses"

class DeleteRecurringTaskRequest(reqid: Int, systemInfo: SystemInfo, private val recurringTaskId: Long) : BaseRequest(CONTRACT_NAME, reqid, systemInfo)  {
    init {
        reqUrl = "DeleteRecurringTask"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        // The id goes out as a JSON number, whereas the role requests send their ids as strings.
        g.writeNumberField("RecurringTaskId", recurringTaskId)
    }
}

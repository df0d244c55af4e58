/*
 * Builds the request that deletes a role and names the person who becomes the task receiver. After
 * the BaseRequest fields it writes both ids.
 */
package net.pellania.androidclient.network.requests.role.role_delete

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "DeleteRole:#Pellania.ClientService.JsonClasses"

class DeleteRoleRequest(
        reqid: Int, systemInfo: SystemInfo,
        private val roleId: Int,
        private val receiverPersonId: Int) :
        BaseRequest(CONTRACT_NAME, reqid, systemInfo) {
    init {
        reqUrl = "DeleteRole"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        // Both ids go out as decimal strings, e.g. roleId 12 and receiverPersonId 5 give "12" and
        // "5".
        g.writeStringField("Id", roleId.toString())
        g.writeStringField("TaskReceiverId", receiverPersonId.toString())
    }
}

/*
 * Builds the request that changes a role: it can rename the role and add or remove people by id.
 * After the BaseRequest fields it writes the role id, the new name and two id lists, using
 * JsonHelper to write the lists.
 */
package net.pellania.androidclient.network.requests.role.role_change

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "ChangeRoleRequest:#Pellania.ClientService.JsonClasses"

class ChangeRoleRequest(
        reqid: Int, systemInfo: SystemInfo,
        private val roleId: Int,
        private val newName: String?,
        private val addedPersonIds: List<Int>?,
        private val removedPersonIds: List<Int>?) :
        BaseRequest(CONTRACT_NAME, reqid, systemInfo) {
    init {
        reqUrl = "ChangeRole"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        // The role id is sent as a decimal string, e.g. 7 becomes "7", not as a number.
        g.writeStringField("Id", roleId.toString())
        // A null newName is written as JSON null; the key is not dropped.
        g.writeStringField("Name", newName)
        JsonHelper.writeIntArray("AddedPersonIds", addedPersonIds, g)
        JsonHelper.writeIntArray("RemovedPersonIds", removedPersonIds, g)
    }
}

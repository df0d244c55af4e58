/*
 * Builds the request that adds a role with a given name. After the fields from BaseRequest, the
 * body carries only Name.
 */
package net.pellania.androidclient.network.requests.role.role_add

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val CONTRACT_NAME = "AddRole:#Pellania.ClientService.JsonClasses"

class AddRoleRequest(reqid: Int, systemInfo: SystemInfo, private val name: String) :
    BaseRequest(CONTRACT_NAME, reqid, systemInfo) {
    init {
        reqUrl = "AddRole"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        // name is non-null by its type, so Name is always a JSON string.
        g.writeStringField("Name", name)
    }
}

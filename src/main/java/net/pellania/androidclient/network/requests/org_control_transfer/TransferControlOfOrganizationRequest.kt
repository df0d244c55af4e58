/*
 * Sends a TransferControlOfOrganization service call, naming it through the type string passed to
 * BaseRequest and through reqUrl. Its JSON body holds the base parameters followed by the account
 * id and the organization id.
 */
package net.pellania.androidclient.network.requests.org_control_transfer

import com.fasterxml.jackson.core.JsonGenerator

import java.io.IOException

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class TransferControlOfOrganizationRequest(reqId: Int, systemInfo: SystemInfo,
                                           private val accountId: Int,
                                           private val orgId: Int)
    : BaseRequest("TransferControlOfOrganization:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {
    init {
        reqUrl = "TransferControlOfOrganization"
    }

    @Throws(IOException::class)
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // Both ids go out as JSON strings, not numbers, through string templates; accountId 42 is
        // written as "42".
        g.writeStringField("AccountId", "$accountId")
        g.writeStringField("OrganizationId", "$orgId")
    }
}

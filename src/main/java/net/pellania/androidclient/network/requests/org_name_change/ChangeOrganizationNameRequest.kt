/*
 * Sends a ChangeOrganizationName service call. Its JSON body holds the base parameters followed by
 * the account id, the organization id and the new organization name.
 */
package net.pellania.androidclient.network.requests.org_name_change

import com.fasterxml.jackson.core.JsonGenerator

import java.io.IOException

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class ChangeOrganizationNameRequest(reqId: Int, systemInfo: SystemInfo, private val accountId: Int, private val orgId: Int, private val orgName: String)
    : BaseRequest("ChangeOrganizationName:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "ChangeOrganizationName"
    }

    @Throws(IOException::class)
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // The two ids are written as JSON strings, so orgId 7 becomes "7". orgName is passed on as
        // it is, with no trimming or length check here.
        g.writeStringField("AccountId", "$accountId")
        g.writeStringField("OrganizationId", "$orgId")
        g.writeStringField("OrganizationName", orgName)
    }
}

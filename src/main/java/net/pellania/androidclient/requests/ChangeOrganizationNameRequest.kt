/*
 * Builds the ChangeOrganizationName request: after the base fields it sends the account id, the
 * organization id and the new name, in that order.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

class ChangeOrganizationNameRequest(reqId: Int,
                                    private val accountId: Int,
                                    private val orgId: Int,
                                    private val orgName: String) : BaseRequest("ChangeOrganizationName:#Pellania.ClientServiceV2.JsonClasses", reqId){
    init {
        reqUrl = "ChangeOrganizationName"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        // The ids are sent as strings, so orgId 5 is written as "OrganizationId":"5", while
        // orgName goes out as given.
        g.writeStringField("AccountId", accountId.toString())
        g.writeStringField("OrganizationId", orgId.toString())
        g.writeStringField("OrganizationName", orgName)
    }
}

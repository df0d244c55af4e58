/*
 * Asks TransferControlOfOrganization to hand an organization to another account. Both the account
 * id and the organization id are written as strings after the base parameters.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class TransferControlOfOrganizationRequest(reqId: Int,
                                           private val accountId: Int,
                                           private val orgId: Int):
        BaseRequest("TransferControlOfOrganization:#Pellania.ClientServiceV2.JsonClasses", reqId) {

    init {
        reqUrl = "TransferControlOfOrganization"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        // The ids are converted with toString, so account 5 is sent as "5" rather than as a JSON
        // number.
        g.writeStringField("AccountId", accountId.toString())
        g.writeStringField("OrganizationId", orgId.toString())
    }
}

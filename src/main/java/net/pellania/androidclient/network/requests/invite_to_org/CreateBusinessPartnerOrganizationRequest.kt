/*
 * Builds the parameters for an RPC that creates a business partner organization named orgName. The
 * request is made on behalf of personId and starts with the given members. The base parameters
 * come first, then PersonId, the Members array and OrganizationName, in that order. Each member
 * object comes from the same writer that the other invite requests use.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class CreateBusinessPartnerOrganizationRequest(reqId: Int,
                                               systemInfo: SystemInfo,
                                               private val personId: Int,
                                               private val members: List<ContactEntry>,
                                               private val orgName: String) :
    BaseRequest(RPC_NAME, reqId, systemInfo) {

    init {
        reqUrl = "CreateBusinessPartnerOrganization"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // The id is sent as a JSON string, so 42 becomes "42".
        g.writeStringField("PersonId", personId.toString())
        // An empty member list still produces an empty Members array.
        g.writeArrayFieldStart("Members")
        for (contact in members) {
            // Each member is written by the shared InviteToPellaniaRequest helper, so entries match
            // the other invite requests. The member id is never sent.
            InviteToPellaniaRequest.writeEmailObject(contact.email, contact.firstName, contact.lastName, contact.isAdmin, g)
        }
        g.writeEndArray()
        g.writeStringField("OrganizationName", orgName)
    }

    companion object {
        private const val RPC_NAME = "CreateBusinessPartnerOrganization:#Pellania.ClientServiceV2.JsonClasses"
    }
}

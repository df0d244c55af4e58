/*
 * Builds the parameters for an RPC that adds members to an existing business partner organization,
 * identified by orgId. The request is made on behalf of personId. The base parameters come first,
 * then PersonId, the Members array and OrganizationId. Member objects come from the shared invite
 * writer, so they have the same shape as in the create-organization request.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class InviteToBusinessPartnerOrganizationRequest(reqId: Int,
                                                 systemInfo: SystemInfo,
                                                 private val personId: Int,
                                                 private val members: List<ContactEntry>,
                                                 private val orgId: Int) :
    BaseRequest(RPC_NAME, reqId, systemInfo) {

    init {
        reqUrl = "InviteToBusinessPartnerOrganization"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)

        // Both ids are sent as JSON strings, not numbers.
        g.writeStringField("PersonId", personId.toString())
        g.writeArrayFieldStart("Members")
        for (contact in members) {
            InviteToPellaniaRequest.writeEmailObject(contact.email, contact.firstName, contact.lastName, contact.isAdmin, g)
        }
        g.writeEndArray()
        // For example, orgId 7 is written as "7".
        g.writeStringField("OrganizationId", orgId.toString())
    }

    companion object {
        private const val RPC_NAME = "InviteToBusinessPartnerOrganization:#Pellania.ClientServiceV2.JsonClasses"
    }
}

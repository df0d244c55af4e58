/*
 * Invites contacts into a business-partner organization. PersonId and OrganizationId are written
 * as strings, and the members are written as email objects inside a Members array.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class InviteToBusinessPartnerOrganizationRequest(reqId: Int,
                                                 private val personId: Int,
                                                 private val members: List<ContactEntry>,
                                                 private val orgId: Int):
        BaseRequest("InviteToBusinessPartnerOrganization:#Pellania.ClientServiceV2.JsonClasses", reqId) {
    init {
        reqUrl = "InviteToBusinessPartnerOrganization"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)
        // The id is sent as a JSON string rather than a number, for example "17", and
        // OrganizationId below is written the same way.
        g.writeStringField("PersonId", personId.toString())

        g.writeArrayFieldStart("Members")
        // The contact fields are written through the same email-object writer that
        // InvitationRequest uses, so both requests serialize contacts the same way.
        for((organization, fullName, login, id) in members)
            InviteToPellaniaRequest.writeEmailObject(organization, fullName, login, id, g)

        g.writeEndArray()
        g.writeStringField("OrganizationId", orgId.toString())
    }
}

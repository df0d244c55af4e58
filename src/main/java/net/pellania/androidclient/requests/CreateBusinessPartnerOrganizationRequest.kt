package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

/**
 * Creates a partner organization with its invited members in one call.
 */
class CreateBusinessPartnerOrganizationRequest(reqId: Int,
                                               private val personId: Int,
                                               private val members: List<ContactEntry>,
                                               private val orgName: String) :
        BaseRequest("CreateBusinessPartnerOrganization:#Pellania.ClientServiceV2.JsonClasses", reqId) {
    init {
        reqUrl = "CreateBusinessPartnerOrganization"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        g.writeStringField("PersonId", personId.toString())
        // Members go into a JSON array. Each entry is written by InviteToPellaniaRequest's email
        // object helper, and the array must be closed before the next field.
        g.writeArrayFieldStart("Members")
        members.forEach {
            InviteToPellaniaRequest.writeEmailObject(it.email, it.firstName, it.lastName, it.isAdmin, g)
        }

        g.writeEndArray()
        // The organization name follows the array because fields can only be added once the array
        // is closed.
        g.writeStringField("OrganizationName", orgName)
    }
}

/*
 * Sends invitations through inviteToPellania. Each contact becomes an email object in Contacts,
 * and a parallel IsColleagueArr holds one entry per contact.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class InvitationRequest(reqId: Int, private val contacts: List<ContactEntry>) :
        BaseRequest("InvitationRequest:#Pellania.ClientService.JsonClasses", reqId) {
    init{
        reqUrl = "inviteToPellania"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeArrayFieldStart("Contacts")

        // This destructures the first four components of each ContactEntry in order and hands them
        // to the shared email-object writer.
        for((organization, fullName, login, id) in contacts)
            InviteToPellaniaRequest.writeEmailObject(organization, fullName, login, id, g)

        g.writeEndArray()
        // Every contact is flagged as a colleague, so three contacts give [true, true, true]. The
        // array length always matches Contacts.
        g.writeArrayFieldStart("IsColleagueArr")
        for(c in 0 until contacts.size)
            g.writeBoolean(true)
        g.writeEndArray()
    }
}

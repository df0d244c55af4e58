/*
 * Builds the parameters for an RPC that invites a list of contacts. The base parameters come
 * first, then two arrays of equal length. The Contacts array holds one object per entry, written
 * by the shared invite helper. IsColleagueArr runs parallel to it and holds true for every
 * contact.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class InvitationRequest(reqId: Int,
                        systemInfo: SystemInfo,
                        private val contacts: List<ContactEntry>) :
    BaseRequest(RPC_NAME, reqId, systemInfo) {

    init {
        reqUrl = "inviteToPellania"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        g.writeArrayFieldStart("Contacts")
        for (contact in contacts) {
            InviteToPellaniaRequest.writeEmailObject(contact.email, contact.firstName, contact.lastName, contact.isAdmin, g)
        }
        g.writeEndArray()

        // Each flag sits at the same index as its contact, so three contacts give [true, true,
        // true]. An empty list gives two empty arrays.
        g.writeArrayFieldStart("IsColleagueArr")
        repeat(contacts.size) {
            g.writeBoolean(true)
        }
        g.writeEndArray()
    }

    companion object {
        private const val RPC_NAME = "InvitationRequest:#Pellania.ClientService.JsonClasses"
    }
}

/*
 * Builds the GetPendingInvites request. The base class writes the common fields and this class
 * adds only the account id.
 */
package net.pellania.androidclient.network.requests.pending_invites_get

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Asks for the invitations the account has sent that are not accepted yet.
 */
class GetPendingInvitesRequest(reqId: Int, systemInfo: SystemInfo)
    : BaseRequest("GetPendingInvites:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "GetPendingInvites"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // The id comes from the key passed at write time, not from the constructor, so one
        // instance writes whichever account it is serialized for.
        g.writeNumberField("AccountId", accountKey.userId)
    }
}

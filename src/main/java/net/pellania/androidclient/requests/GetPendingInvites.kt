/*
 * Requests the pending invites for one account from GetPendingInvites. The constructor's mUserId
 * is sent as a top-level AccountId number after the base parameters.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetPendingInvites(reqId: Int, private val mUserId: Int) :
BaseRequest("GetPendingInvites:#Pellania.ClientService.JsonClasses", reqId) {
    init{
        reqUrl = "GetPendingInvites"
    }


    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeNumberField("AccountId", mUserId)
    }

}

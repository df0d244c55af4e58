/*
 * Describes a LogoutSession call that sends the person id and session GUID after the base request
 * fields.
 */
package net.pellania.androidclient.network.requests.person_logout

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.RequestQueueItem

class LogoutSessionRequest(private val personId: Int,
                           private val sessionGuid: CharSequence,
                           systemInfo: SystemInfo,
                           requestId: Int = RequestQueueItem.getNewReqId()
) : BaseRequest("LogoutSession:#Pellania.ClientServiceV2.JsonClasses", requestId, systemInfo) {

    init {
        reqUrl = "LogoutSession"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeNumberField("PersonId", personId)
        // toString() turns the CharSequence into the String that writeStringField takes.
        g.writeStringField("SessionGuid", sessionGuid.toString())
    }

}

/*
 * Describes a LogoutAllSessions call, which identifies the person by id alone with no session GUID
 * and is sent to the LogoutAllSessions URL.
 */
package net.pellania.androidclient.network.requests.person_logout_all

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.RequestQueueItem

class LogoutAllSessionsRequest(private val personId: Int,
                               systemInfo: SystemInfo,
                               requestId: Int = RequestQueueItem.getNewReqId()
) : BaseRequest("LogoutAllSessions:#Pellania.ClientServiceV2.JsonClasses", requestId, systemInfo) {

    init {
        reqUrl = "LogoutAllSessions"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeNumberField("PersonId", personId)
    }

}

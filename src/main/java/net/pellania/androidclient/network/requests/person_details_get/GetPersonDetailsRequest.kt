/*
 * Builds the GetPersonDetails request for one person, setting its service type string and reqUrl.
 * It adds the person id after the base parameters.
 */
package net.pellania.androidclient.network.requests.person_details_get

import com.fasterxml.jackson.core.JsonGenerator

import java.io.IOException

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.RequestQueueItem

/**
 * When no requestId is given, a new one comes from RequestQueueItem.getNewReqId().
 */
class GetPersonDetailsRequest(private val personId: Int, systemInfo: SystemInfo, requestId: Int = RequestQueueItem.getNewReqId())
    : BaseRequest("GetPersonDetails:#Pellania.ClientServiceV2.JsonClasses", requestId, systemInfo) {

    init {
        reqUrl = "GetPersonDetails"
    }

    @Throws(IOException::class)
    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        // Unlike the organization requests, this id is written as a JSON number, so 42 stays 42.
        g.writeNumberField("PersonId", personId)
    }
}

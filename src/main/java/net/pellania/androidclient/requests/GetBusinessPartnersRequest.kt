/*
 * Builds the GetBusinessPartners request, which takes no parameters from the caller; writeParams
 * adds only a fixed ApiSign string after the base fields.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

class GetBusinessPartnersRequest(requestId: Int) : BaseRequest("GetBusinessPartners:#Pellania.ClientServiceV2.JsonClasses", requestId){
    init {
        reqUrl = "GetBusinessPartners"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g)
        g.writeStringField("ApiSign", "/o+yFKaFBA==")
    }
}

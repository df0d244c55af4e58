/*
 * Requests the organization member list. The two filter flags are written as top-level booleans,
 * together with a fixed ApiSign string.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetOrganizationMembersRequest(requestId: Int, private val includeFired: Boolean, private val onlyMails: Boolean) :
        BaseRequest("GetOrganizationMembers:#Pellania.ClientServiceV2.JsonClasses", requestId) {
    init {
        reqUrl = "GetOrganizationMembers"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        // This calls the single-argument base overload, so forLog and cc are not passed on to the
        // base parameters.
        super.writeParams(g)
        // The ApiSign value is a constant that is written exactly as it appears.
        g.writeStringField("ApiSign", "/o+yFKaFBA==")
        g.writeBooleanField("IncludeFired", includeFired)
        g.writeBooleanField("OnlyMails", onlyMails)
    }
}

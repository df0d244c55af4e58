/*
 * Fetches a single person record from the GetPerson endpoint. The body carries the caller's
 * account id and the requested person id as two top-level numeric fields.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetPerson(reqId: Int, private val userId: Int, private val personId: Int)
    : BaseRequest("GetPerson:#Pellania.ClientServiceV2.JsonClasses", reqId) {
    init{
        reqUrl = "GetPerson"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeNumberField("AccountId", userId)
        g.writeNumberField("PersonId", personId)
    }

}

/*
 * Builds the GetPerson call body: the BaseRequest fields followed by AccountId and PersonId, sent
 * to the GetPerson URL.
 */
package net.pellania.androidclient.network.requests.person_get

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetPerson(reqId: Int, systemInfo: SystemInfo, private val userId: Int, private val personId: Int)
    : BaseRequest("GetPerson:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "GetPerson"
    }

    /**
     * The base fields are written first, so they come before AccountId and PersonId in the JSON
     * object.
     */
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // AccountId is read from accountKey.userId when the body is written.
        g.writeNumberField("AccountId", accountKey.userId)
        g.writeNumberField("PersonId", personId)
    }

}

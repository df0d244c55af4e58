/*
 * Serializes a request to end a friendship between an account and a person. It sends both ids
 * after BaseRequest's fields, under the ClientService type namespace rather than ClientServiceV2.
 */
package net.pellania.androidclient.network.requests.friendship_break

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class BreakFriendshipRequest(reqid: Int, systemInfo: SystemInfo, private val accountId: Int, private val personId: Int) : BaseRequest("BreakFriendship:#Pellania.ClientService.JsonClasses", reqid, systemInfo) {

    init {
        reqUrl = "BreakFriendship"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // Both ids are sent as JSON strings, not numbers, so 42 becomes "42".
        g.writeStringField("AccountId", accountId.toString())
        g.writeStringField("PersonId", personId.toString())
    }
}

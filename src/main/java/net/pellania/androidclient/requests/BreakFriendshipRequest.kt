/*
 * Builds the BreakFriendship request, which sends an account id and a person id after the fields
 * BaseRequest writes.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

class BreakFriendshipRequest(reqid: Int, private val accountId: Int, private val personId: Int) : BaseRequest("BreakFriendship:#Pellania.ClientService.JsonClasses", reqid) {
    init {
        reqUrl = "BreakFriendship"
    }
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        // Both ids go out as JSON strings, not numbers: accountId 42 becomes "AccountId":"42".
        g.writeStringField("AccountId", accountId.toString())
        g.writeStringField("PersonId", personId.toString())
    }
}

/*
 * Builds the JSON parameters for a friendship request RPC aimed at one user. The base request's
 * parameters always come first. The message, person id and security data fields are added only
 * when a token was supplied. For log output the message and token are replaced by fixed
 * placeholder text, while the real call sends an empty message and the real token.
 */
package net.pellania.androidclient.network.requests.friendship_create

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FriendshipRequest(requestId: Int, systemInfo: SystemInfo, private val userId: Int, private val friendshipRequestToken: String?) :
    BaseRequest(RPC_NAME, requestId, systemInfo) {

    init {
        reqUrl = "requestFriendship"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // Without a security token only the base params are sent
        if (friendshipRequestToken == null) {
            return
        }

        g.writeStringField("Message", if (forLog) "***Message***" else "")
        JsonHelper.writeIntArray("PersonIds", arrayListOf(userId), g)
        // The token sits inside a one-element FriendshipRequestData list whose id matches the
        // single entry in PersonIds.
        JsonHelper.writeArray("FriendshipSecurityData", arrayListOf(FriendshipRequestData(userId, if (forLog) "***SecurityToken***" else friendshipRequestToken)), g, cc)
    }

    companion object {
        private const val serialVersionUID: Long = 591217752380970406L

        private const val RPC_NAME = "FriendshipRequest:#Pellania.ClientService.JsonClasses"
    }
}

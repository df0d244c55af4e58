/*
 * Holds one person id and an optional security token and writes them as a single JSON object.
 * Reading does nothing, so this type is only ever sent, never parsed.
 */
package net.pellania.androidclient.network.requests.friendship_create

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

data class FriendshipRequestData(val id: Int, val securityToken: String? = null) : BaseData() {

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("Id", id)
        // The field is written even when the token is null.
        g.writeStringField("SecurityToken", securityToken)
        g.writeEndObject()
    }
}

/*
 * Parses a per-person invite result from a JSON object into a success flag, an error text and an
 * optional contact. A missing or null Error gives "". The contact stays null unless the response
 * includes a Contact field. Unknown fields are skipped, and writing does nothing.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class InvitedPerson(var contact: Contact? = null,
                    var error: String = "",
                    var success: Boolean = false) : BaseData() {

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName()
                jp.nextToken()
                when (name) {
                    "Contact" -> parseContact(jp, accountKey, cc)
                    "Success" -> success = jp.booleanValue
                    "Error" -> error = jp.valueAsString ?: ""
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    /**
     * Each Contact field replaces any earlier contact with a freshly parsed one. The nested object
     * is consumed through its closing brace, so the outer loop continues with the next field.
     */
    private fun parseContact(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        contact = Contact().apply {
            this.readJson(jp, accountKey, cc)
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }
}

/*
 * Fills a contact from a JSON object response and can turn it into a ContactEntry. Any string
 * field that is missing or JSON null stays or becomes "". Fields it doesn't know are skipped.
 * Writing does nothing, so the type is only parsed.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class Contact(var email: String = "",
              var firstName: String = "",
              var id: Int = 0,
              var lastName: String = "",
              var loginParam: String = "") : BaseData() {

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // If the parser isn't positioned on an object start, nothing is read and every field keeps
        // its default.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName()
                // Moves from the field name to its value, so each branch reads the value token.
                jp.nextToken()
                when (name) {
                    "LastName" -> lastName = jp.valueAsString ?: ""
                    "Id" -> id = jp.valueAsInt
                    "Email" -> email = jp.valueAsString ?: ""
                    "LoginParam" -> loginParam = jp.valueAsString ?: ""
                    "FirstName" -> firstName = jp.valueAsString ?: ""
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    /**
     * The result is never an admin: isAdmin is fixed to false.
     */
    fun toContactEntry() = ContactEntry(email, firstName, lastName, false, id)

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }
}

/*
 * Holds a contact that readJson fills from a JSON object, and converts it to a ContactEntry so it
 * can be passed on.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController

class Contact(var email: String = "",
             var firstName: String = "",
             var id: Int = 0,
             var lastName: String = "",
             var loginParam: String = "") : BaseData() {

    /**
     * Drops loginParam and always sets isAdmin to false; ContactEntry.createFromContact builds the
     * same entry.
     */
    fun toContactEntry(): ContactEntry {
        return ContactEntry(email, firstName, lastName, false, id)
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }

    override fun readJson(jp: JsonParser, cc: CacheController?) {
        // Reads only when the parser already sits on the object's opening brace; otherwise nothing
        // is consumed and every field keeps its default.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() !== JsonToken.END_OBJECT) {
                val name = jp.currentName()
                // Moves from the field name onto its value, so the reads below see the value
                // token.
                jp.nextToken()

                if (name != null) {
                    when (name) {
                        "Id" -> {
                            id = jp.valueAsInt
                            // continue skips the fallback below once a known field is stored; a
                            // field missing from the object keeps its default.
                            continue
                        }
                        "LoginParam" -> {
                            loginParam = jp.valueAsString
                            continue
                        }
                        "Email" -> {
                            email = jp.valueAsString
                            continue
                        }
                        "LastName" -> {
                            lastName = jp.valueAsString
                            continue
                        }
                        "FirstName" -> {
                            firstName = jp.valueAsString
                            continue
                        }
                    }
                }
                // Reached for a null name or for any field not listed above, which is handed to
                // JsonHelper.getAndSkip instead of being stored.
                JsonHelper.getAndSkip(jp)
            }
        }
    }
}

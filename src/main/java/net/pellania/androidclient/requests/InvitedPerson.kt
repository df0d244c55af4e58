/*
 * Holds one invitation result read from JSON: a success flag, an error message and an optional
 * parsed Contact. Reading walks the fields of a single object, and unknown keys are skipped.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController

class InvitedPerson(var contact: Contact? = null, var error: String = "", var success: Boolean = false) : BaseData() {
    override fun readJson(jp: JsonParser, cc: CacheController) {
        // Parsing happens only when the parser is already positioned on an object start. Otherwise
        // every field keeps its default: no contact, an empty error and success false.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            var name: String?
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                name = jp.currentName()
                // This step moves from the field name to its value, so each branch below reads the
                // value token directly.
                jp.nextToken()

                when (name) {
                    "Success" -> {
                        success = jp.booleanValue
                    }
                    "Error" -> {
                        // A null or missing string value is stored as an empty string, so error is
                        // never null.
                        error = jp.valueAsString ?: ""
                    }
                    "Contact" -> {
                        // todo как-то оформить через контакт?
                        parseContact(jp, cc)
                    }
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController) {
        // This class is only read, never written
    }

    /**
     * This creates a fresh Contact, lets it consume the nested object from the current token, and
     * only then assigns it. Any earlier contact is replaced.
     */
    private fun parseContact(jp: JsonParser, cc: CacheController) {
        val nc = Contact()
        nc.readJson(jp, cc)
        contact = nc
    }
}

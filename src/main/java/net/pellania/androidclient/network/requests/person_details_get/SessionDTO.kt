/*
 * Holds one session entry read from a JSON object. Each known property name fills a field, and all
 * other properties are skipped. Any field whose property is absent keeps its default of empty text
 * or false. writeJson writes nothing, so this type is only ever filled from JSON.
 */
package net.pellania.androidclient.network.requests.person_details_get

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class SessionDTO : BaseData() {

    var isActive: Boolean = false
    var city: CharSequence = ""
    var guid: CharSequence = ""
    var browser: CharSequence = ""
    var country: CharSequence = ""
    var ipAddress: CharSequence = ""
    var lastAction: CharSequence = ""
    var operatingSystem: CharSequence = ""

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {}

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        var token = jp.currentToken

        // If the parser is not on START_OBJECT, for example on a null value, nothing is consumed
        // and all fields keep their defaults.
        if (token != JsonToken.START_OBJECT)
            return

        token = jp.nextToken()

        while (token != JsonToken.END_OBJECT) {
            val propName = jp.currentName
            // Moves from the field name to its value, so each reader below starts on the value
            // token.
            token = jp.nextToken()

            // IsActive is read straight from the current token with valueAsBoolean rather than
            // through rnString. Unrecognised properties go to JsonHelper.skip.
            when (propName) {
                "Guid" -> guid = JsonHelper.rnString(jp)
                "City" -> city = JsonHelper.rnString(jp)
                "Browser" -> browser = JsonHelper.rnString(jp)
                "Country" -> country = JsonHelper.rnString(jp)
                "IsActive" -> isActive = jp.valueAsBoolean
                "IpAddress" -> ipAddress = JsonHelper.rnString(jp)
                "LastAction" -> lastAction = JsonHelper.rnString(jp)
                "OperatingSystem" -> operatingSystem = JsonHelper.rnString(jp)
                else -> JsonHelper.skip(jp)
            }

            // Steps to the token after the value just read: either the next field name or
            // END_OBJECT. END_OBJECT ends the loop, with the parser left on that closing token.
            token = jp.nextToken()
        }
    }
}

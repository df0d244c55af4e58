/*
 * Holds two help desk switches and maps them to and from a flat JSON object. Keys missing from the
 * input leave the switches false, and unknown keys are skipped.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class HelpDeskSettings : BaseData() {
    var satisfactionEnabled: Boolean = false
    var enableCannedResponses: Boolean = false

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeBooleanField("SatisfactionEnabled", satisfactionEnabled)
        g.writeBooleanField("EnableCannedResponses", enableCannedResponses)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // There is no START_OBJECT check; the parser is expected to sit on the opening token so
        // that the first nextToken reaches a field name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            when (fieldName) {
                "SatisfactionEnabled" -> satisfactionEnabled = jp.booleanValue
                "EnableCannedResponses" -> enableCannedResponses = jp.booleanValue
                else -> JsonHelper.skip(jp)
            }
        }
    }
}

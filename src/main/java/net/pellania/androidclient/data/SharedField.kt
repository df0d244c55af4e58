/*
 * Pair of integer field ids mapped to and from a JSON object with the keys FieldId and
 * LinkFieldId. readJson fills only these two and skips any other keys, while writeJson always
 * emits both, so a round trip keeps them; ids whose keys are absent stay 0.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class SharedField : BaseData() {

    var fieldId: Int = 0
    var linkFieldId: Int = 0

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Does nothing unless positioned on the object start, so both ids keep their current
        // values.
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            when (fieldName) {
                "FieldId" -> {
                    fieldId = jp.intValue
                }
                "LinkFieldId" -> {
                    linkFieldId = jp.intValue
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("FieldId", fieldId)
        g.writeNumberField("LinkFieldId", linkFieldId)
        g.writeEndObject()
    }
}

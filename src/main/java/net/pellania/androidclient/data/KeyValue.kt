package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Reads only the "Key" field of a JSON object; all other fields are skipped.
 */
class KeyValue : BaseData() {
    var key: Int = 0
        private set

    /**
     * Does nothing unless the parser is positioned at the start of an object.
     */
    override fun readJson(jp: JsonParser, accountKey: AccountKey?, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldTitle = jp.currentName
            // Moves from the field name to its value before reading or skipping it.
            jp.nextToken()

            // Fields other than "Key" are skipped so nested values do not break the loop.
            when (fieldTitle) {
                "Key" -> key = jp.intValue
                else -> JsonHelper.skip(jp)
            }
        }
    }

    /**
     * Writes nothing, so serializing this object drops the key.
     */
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        // Nothing is written; the value is only read.
    }
}

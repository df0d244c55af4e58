/*
 * Reads one suggestion entry from JSON, made of a nested Person object and a numeric weight, and
 * skips any other field.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class Suggestion : BaseData() {

    var person: Person? = null
        private set
    var weight = 0.0
        private set

    /**
     * Returns without reading if the parser is not on an object start; fields missing from the
     * object leave person null and weight 0.0.
     */
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            when (fieldName) {
                "Person" -> {
                    // A fresh Person is filled before it is assigned, so person is set only when a
                    // Person field is present.
                    val p = Person()
                    p.readJson(jp, cc, false)
                    person = p
                }
                "Weight" -> weight = jp.doubleValue
                else -> JsonHelper.skip(jp)
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        //NOP
    }
}

/*
 * Reads a server JSON object into a list of items of a subclass-chosen data type, a sign string
 * and a weights table. readJson walks the object's fields and hands Items to JsonHelper.readArray
 * with the class given to the constructor. It turns the Weights array of WeightItem objects into a
 * key-to-value map and a key list. Any field absent from the JSON stays null.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * dataClass tells JsonHelper.readArray which BaseData subtype to build for each Items element.
 */
abstract class SmallCacheData<T : BaseData>(private val dataClass: Class<T>) : BaseData() {
    var items: List<T>? = null
        private set
    var weights: Map<Int, Double>? = null
        private set
    var cacheIds: List<Int>? = null
        private set
    var sign: String? = null
        private set

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val field = jp.currentName
            jp.nextToken()
            when (field) {
                "Items" -> items = JsonHelper.readArray(jp, dataClass, accountKey, cc)
                "Sign" -> sign = JsonHelper.rnString(jp)
                "Weights" -> {
                    val wis = JsonHelper.readArray(jp, WeightItem::class.java, accountKey, cc)
                    val map = HashMap<Int, Double>()
                    // A repeated key keeps only its last value in the map but appears twice in
                    // cacheIds; e.g. keys [3, 7] with values [0.5, 1.2] give {3=0.5, 7=1.2} and
                    // cacheIds [3, 7].
                    for (wi in wis) map[wi.key] = wi.value
                    weights = map
                    cacheIds = wis.map { it.key }
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        //NOP
    }

    class WeightItem : BaseData() {
        var key = 0
            private set
        var value = 0.0
            private set

        /**
         * A Key or Value missing from an entry stays 0 or 0.0.
         */
        override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
            if (jp.currentToken != JsonToken.START_OBJECT) return
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val field = jp.currentName
                jp.nextToken()
                when (field) {
                    "Key" -> key = jp.intValue
                    "Value" -> value = jp.doubleValue
                    else -> JsonHelper.skip(jp)
                }
            }
        }

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
            //NOP
        }
    }

}

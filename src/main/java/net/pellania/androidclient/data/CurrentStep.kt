/*
 * Holds a step's number, name and queue flag, all nullable, and maps them to the JSON keys Num,
 * Name and IsQueue.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.google.gson.annotations.SerializedName
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class CurrentStep: BaseData() {

    var num: Int? = null
    /**
     * Gson maps only this field to Name explicitly; num and isQueue keep their Kotlin names under
     * Gson.
     */
    @SerializedName("Name")
    var name: String? = null
    var isQueue: Boolean? = null

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        // readJson starts at the object itself, but writeJson also writes the CurrentStep key, so
        // the generator must be inside an enclosing object when this is called.
        g.writeFieldName("CurrentStep")
        g.writeStartObject()
        JsonHelper.wnString("Name", name, g)
        JsonHelper.wnInteger("Num", num, g)
        JsonHelper.wnBoolean("IsQueue", isQueue, g)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldname = jp.currentName
            jp.nextToken()
            when (fieldname) {
                "Name" -> { name = JsonHelper.rnString(jp) }
                "Num" -> { num = JsonHelper.rnInteger(jp) }
                "IsQueue" -> { isQueue = JsonHelper.rnBoolean(jp) }
                else -> JsonHelper.skip(jp)
            }
        }
    }
}

/*
 * Reads a form link from a Jackson token stream into an id, a text and a list of field values.
 * Parsing walks the object's fields one at a time and skips every field it does not recognise.
 * writeJson writes nothing.
 */
package net.pellania.androidclient.newdesign.select_form_link

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FormLinkDTO : BaseData() {
    var id = 0
    /**
     * Stays null unless the JSON contains a "FieldValues" field.
     */
    var fieldValues: ArrayList<FieldData>? = null
    var text = ""

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // When the parser is not at the start of an object, for example at a null token, the
        // fields keep their defaults.
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val name = jp.currentName
            // Moves from the field name to its value, so every branch below reads a value token.
            jp.nextToken()
            // Both "Id" and "TaskId" fill id, and the later one in the stream wins. An unknown
            // field is skipped as a whole, so the loop lands on the next field name.
            when {
                "Id" == name || "TaskId" == name -> id = jp.intValue
                "Text" == name -> text = JsonHelper.rnString(jp)
                "FieldValues" == name -> fieldValues = JsonHelper.readArray(jp, FieldData::class.java, accountKey, cc)
                else -> JsonHelper.getAndSkip(jp)
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {

    }
}

/*
 * Mutable ProjectHeader implementation filled from a JSON object by readJson. Every field defaults
 * to zero, empty or false, so keys missing from the JSON keep those defaults. Unknown keys are
 * skipped through JsonHelper, and writeJson emits nothing.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

data class ProjectSuggestion(
    override var id: Int = 0,
    override var type: Int = 0,
    override var accessLevel: Int = 0,
    override var name: String = "",
    override var description: String = "",
    override var navigator: List<String> = emptyList(),
    override var isOrgWide: Boolean = false,
    override var isClosed: Boolean = false
) : BaseData(), ProjectHeader {

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Returns without consuming anything unless the parser sits on the object's opening token,
        // leaving all fields unchanged.
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            // Moves from the field name to its value, which each branch then reads.
            jp.nextToken()
            when (fieldName) {
                "Id" -> {
                    id = jp.intValue
                }
                "Type" -> {
                    type = jp.intValue
                }
                "AccessLevel" -> {
                    accessLevel = jp.intValue
                }
                "Name" -> {
                    name = jp.text.intern()
                }
                "Description" -> {
                    description = JsonHelper.rnStringIntern(jp) ?: ""
                }
                "Navigator" -> {
                    navigator = JsonHelper.readStrArrayList(jp)
                }
                "isOrgWide", "IsOrgWide" -> {
                    isOrgWide = jp.booleanValue
                }
                "IsClosed" -> {
                    isClosed = jp.booleanValue
                }
                else -> JsonHelper.skip(jp)
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }
}

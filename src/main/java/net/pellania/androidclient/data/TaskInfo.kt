/*
 * Holds a task's id, its last note id, the last note id read and a private-channel flag. It
 * converts them to and from a flat JSON object with matching field names.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

data class TaskInfo @JvmOverloads constructor(
    var taskId: Long = 0,
    var lastNoteId: Long = 0,
    var lastReadNoteId: Long = 0,
    var hasAccessiblePrivateChannel: Boolean = false
) : BaseData() {

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeNumberField("TaskId", taskId)
        g.writeNumberField("LastNoteId", lastNoteId)
        g.writeNumberField("LastReadNoteId", lastReadNoteId)
        g.writeBooleanField("HasAccessiblePrivateChannel", hasAccessiblePrivateChannel)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return
        // Fields may come in any order. A missing field keeps the object's current value, so a
        // reused instance keeps earlier data.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val field = jp.currentName
            jp.nextToken()
            when (field) {
                "TaskId" -> taskId = jp.longValue
                "LastReadNoteId" -> lastReadNoteId = jp.longValue
                "LastNoteId" -> lastNoteId = jp.longValue
                "HasAccessiblePrivateChannel" -> hasAccessiblePrivateChannel = jp.booleanValue
                else -> JsonHelper.skip(jp)
            }
        }
    }

}

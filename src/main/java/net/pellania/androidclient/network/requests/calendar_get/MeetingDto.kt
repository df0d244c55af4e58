/*
 * Reads one meeting object from a streaming Jackson parser into mutable fields. writeJson is
 * empty, so this class only reads. readJson expects the parser to be on the object's START_OBJECT
 * and runs until the matching END_OBJECT, skipping any field it does not know.
 */
package net.pellania.androidclient.network.requests.calendar_get

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.util.Calendar
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class MeetingDto : BaseData() {

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        //do nothing as no need to write
    }

    var date: Long = 0
    var duration: Int = 0
    var meetingType: Int = 0
    var taskId: Long = 0

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // If the parser is not on START_OBJECT, nothing is read and every field keeps its default
        // of 0.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        // Each pass reads a field name, moves to its value, then either stores the value and
        // continues or falls through to JsonHelper.skip. For example, {"TaskId":5,"Extra":[1]}
        // sets taskId to 5 and skips Extra.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fn = jp.currentName
            jp.nextToken()
            if (fn != null) {
                when (fn) {
                    "TaskId" -> {
                        taskId = jp.valueAsLong
                        continue
                    }
                    "StartTime" -> {
                        // The local date shadows the field, which is why the next line uses
                        // this.date. A null Calendar sets date to 0.
                        val date: Calendar? = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false)
                        this.date = date?.timeInMillis ?: 0

                        continue
                    }
                    "Duration" -> {
                        duration = jp.valueAsInt
                        continue
                    }
                    "Type" -> {
                        meetingType = jp.valueAsInt
                        continue
                    }
                }
            }
            JsonHelper.skip(jp)
        }
    }
}

/*
 * Stores a task's note drafts, their creation time and the last external source as a JSON file.
 * The file sits in the cache directory's notedrafts folder and is named by the task id. writeJson
 * uses the same field names that readJson accepts. getFile and the companion's getFile4Id build
 * the same path, and the latter needs no instance.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.File
import java.util.Calendar

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class TaskNoteDraft : BaseData {
    var taskId: Long = 0
    var listNoteDrafts: List<NoteDraft> = emptyList()
    var createDate: Calendar? = null
    var lastExternalSource: ExternalSource? = null

    constructor()

    constructor(taskId: Long, list: List<NoteDraft>, createDate: Calendar, lastExternalSource: ExternalSource?) {
        this.taskId = taskId
        this.listNoteDrafts = list
        this.createDate = createDate
        this.lastExternalSource = lastExternalSource
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File(baseCacheDirectory.toString() + "/notedrafts/" + taskId)
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        // cc must be non-null here, because !! forces it for the draft array.
        JsonHelper.writeArray("ListNoteDrafts", listNoteDrafts, g, cc!!)
        g.writeStringField("CreateDate", TimeHelper.calendarToStr(createDate, false))
        // LastExternalSource is written only when it is set; on reading, its absence leaves the
        // field null.
        if (lastExternalSource != null) {
            g.writeFieldName("LastExternalSource")
            lastExternalSource!!.writeJson(g, cc)
        }
        g.writeNumberField("TaskId", taskId)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val field = jp.currentName
            jp.nextToken()
            when (field) {
                "ListNoteDrafts" -> listNoteDrafts = JsonHelper.readArray(jp, NoteDraft::class.java, accountKey, cc)
                "CreateDate" -> createDate = TimeHelper.strToCalendar(jp.text, false)
                "LastExternalSource" -> {
                    lastExternalSource = ExternalSource()
                    lastExternalSource!!.readJson(jp, accountKey, cc)
                }
                "TaskId" -> taskId = jp.longValue
                else -> JsonHelper.skip(jp)
            }
        }
    }

    companion object {
        /**
         * Same path as getFile, e.g. base /cache and task 42 give /cache/notedrafts/42.
         */
        fun getFile4Id(baseCacheDirectory: File, taskId: Long) : File {
            return File("$baseCacheDirectory/notedrafts/$taskId")
        }
    }
}

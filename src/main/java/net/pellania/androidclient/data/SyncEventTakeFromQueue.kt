/*
 * Sync event asking for a task to be taken from a queue. It serialises the task id plus a fixed
 * TakeFromQueue flag, and keeps itself in a per-task file in the cache directory.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser

import java.io.File
import java.util.UUID

import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class SyncEventTakeFromQueue : SyncEvent {

    var taskId: Long = -1

    constructor()
    constructor(taskId: Long) {
        // The id joins a random UUID with the task id, e.g. task 42 gives
        // "<uuid>|TakeFromQueue42".
        eventId = UUID.randomUUID().toString() + "|TakeFromQueue" + taskId
        this.taskId = taskId
    }

    override fun writeParams(g: JsonGenerator, forServer: Boolean, cc: CacheController?) {
        g.writeNumberField("TaskId", taskId)
        g.writeBooleanField("TakeFromQueue", true)
    }

    override fun readParams(s: String?, jp: JsonParser, accountKey: AccountKey, cc: CacheController?): Boolean {
        // Only TaskId is consumed; any other name returns false.
        if (s == "TaskId") {
            taskId = jp.longValue
            return true
        }
        return false
    }

    override fun toString(): String {
        return "SyncEventTakeFromQueue@" + hashCode() + "[" + eventId + "]"
    }

    override fun isReady2send(cc: CacheController?): Boolean {
        return true
    }

    override fun getFile(baseCacheDirectory: File): File {
        // Base directory plus DIR_PATH plus task id, e.g. /cache/syncevents/queue/42, so events
        // for the same task share one file.
        return File(baseCacheDirectory.toString() + "/syncevents/queue/" + taskId)
    }

    companion object {
        const val DIR_PATH = "/syncevents/queue/"
    }
}

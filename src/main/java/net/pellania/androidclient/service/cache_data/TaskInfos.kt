/*
 * Caches a collection of TaskInfo objects as a JSON object with one "TaskInfos" array. Unlike the
 * id-list classes beside it, it writes whole objects. It hands the CacheController to
 * JsonHelper.writeArray, and it hands the AccountKey and CacheController to readArray to build the
 * TaskInfo elements. getFile names the file under the base cache directory.
 */
package net.pellania.androidclient.service.cache_data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.data.TaskInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import java.io.File
import java.io.IOException

class TaskInfos : BaseData() {
    /**
     * Null writes an empty object. After readJson it holds whatever readArray returned for the
     * "TaskInfos" key.
     */
    var taskInfos: Collection<TaskInfo>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        taskInfos?.let {
            JsonHelper.writeArray("TaskInfos", it, g, cc)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Returns without reading unless the parser already sits on START_OBJECT.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY
            if ("TaskInfos" == fieldName) {
                taskInfos = JsonHelper.readArray(jp, TaskInfo::class.java, accountKey, cc)
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File("$baseCacheDirectory/tasksInfo")
    }
}

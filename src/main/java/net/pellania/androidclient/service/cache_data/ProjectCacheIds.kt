/*
 * Keeps project cache ids in a cache file as a JSON object whose only written key is
 * "ProjectCacheIds". The property goes out through writeJson and comes back in through readJson.
 * getFile fixes the file name under the base cache directory.
 */
package net.pellania.androidclient.service.cache_data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import java.io.File
import java.io.IOException

class ProjectCacheIds : BaseData() {
    /**
     * Stays null when no matching key was read; a null value is written as {}.
     */
    var projectCacheIds: List<Int>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        projectCacheIds?.let {
            JsonHelper.writeIntArray("ProjectCacheIds", it, g)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY
            if ("ProjectCacheIds" == fieldName) {
                projectCacheIds = JsonHelper.readIntArrayList(jp)
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        // For a base directory /data/cache this yields /data/cache/project_cache_ids.
        return File("$baseCacheDirectory/project_cache_ids")
    }
}

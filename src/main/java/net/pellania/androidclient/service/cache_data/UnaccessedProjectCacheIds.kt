/*
 * Persists a list of integer ids as one "UnaccessedProjectCacheIds" array inside a JSON object.
 * writeJson emits the array only when the property is set. readJson restores it from the same key
 * and skips every other field. getFile chooses the file under the cache directory.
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

class UnaccessedProjectCacheIds : BaseData() {
    var unaccessedProjectCacheIds: List<Int>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        unaccessedProjectCacheIds?.let {
            JsonHelper.writeIntArray("UnaccessedProjectCacheIds", it, g)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        // Each pass reads one field name, and the loop ends at the object's closing brace. If a
        // key repeats, the property keeps the last value read.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY
            if ("UnaccessedProjectCacheIds" == fieldName) {
                unaccessedProjectCacheIds = JsonHelper.readIntArrayList(jp)
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File("$baseCacheDirectory/unaccessed_project_cache_ids")
    }
}

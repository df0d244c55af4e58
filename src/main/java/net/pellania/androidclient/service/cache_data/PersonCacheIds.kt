/*
 * Saves and restores person cache ids as a JSON object with a single "PersonCacheIds" integer
 * array. writeJson and readJson must agree on that key. getFile places the data in a fixed file
 * under the cache directory.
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

class PersonCacheIds : BaseData() {
    var personCacheIds: List<Int>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        personCacheIds?.let {
            JsonHelper.writeIntArray("PersonCacheIds", it, g)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Parsing starts only when the current token is already START_OBJECT; on anything else the
        // method returns early without consuming input.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY
            if ("PersonCacheIds" == fieldName) {
                personCacheIds = JsonHelper.readIntArrayList(jp)
            } else {
                // Values under other keys are skipped, so the loop's next token is the following
                // field name or the closing brace.
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File("$baseCacheDirectory/person_cache_ids")
    }
}

/*
 * Persists a list of form cache ids as a JSON object that holds one "FormCacheIds" array, in the
 * file named by getFile. readJson walks the object's fields and keeps only that key. The property
 * therefore takes the last matching field, and it is left untouched when the key is absent.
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

class FormCacheIds : BaseData() {
    var formCacheIds: List<Int>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        // A null list produces an empty object with no key, which reads back as null on a fresh
        // instance.
        formCacheIds?.let {
            JsonHelper.writeIntArray("FormCacheIds", it, g)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY

            if ("FormCacheIds" == fieldName) {
                formCacheIds = JsonHelper.readIntArrayList(jp)
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File("$baseCacheDirectory/form_cache_ids")
    }
}

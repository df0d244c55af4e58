/*
 * Stores connected-person integer ids in a cache file as a one-field JSON object. writeJson and
 * readJson share the key "ConnectedPersonsIds" and the connectedPersonsIds property, so renaming
 * the key in only one method breaks the round trip. getFile gives the file's location.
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

class ConnectedPersonsIds : BaseData() {
    /**
     * Stays null until it is set or read; while it is null, writeJson emits just {}.
     */
    var connectedPersonsIds: ArrayList<Int>? = null

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        connectedPersonsIds?.let {
            JsonHelper.writeIntArray("ConnectedPersonsIds", it, g)
        }
        g.writeEndObject()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // The caller must already have moved the parser onto the opening brace. On any other token
        // nothing is read and the list keeps its old value.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName: String? = jp.currentName
            jp.nextToken() // move to value, or START_OBJECT/START_ARRAY
            if ("ConnectedPersonsIds" == fieldName) {
                connectedPersonsIds = JsonHelper.readIntArrayList(jp)
            } else {
                JsonHelper.skip(jp)
            }
        }
    }

    override fun getFile(baseCacheDirectory: File): File {
        return File("$baseCacheDirectory/connected_person_ids")
    }
}

/*
 * Holds four cache signature strings and saves them as one JSON object in a cachesigns file under
 * the cache directory. writeJson emits every field, and readJson reads them back by name in any
 * order, so the two must agree on the keys.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.File
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class CacheSigns : BaseData() {

    /**
     * All signatures start empty, so a key missing from the read JSON leaves an empty string.
     */
    var personCacheSign = ""
    var formCacheSign = ""
    var projectCacheSign = ""
    var favoritesSign = ""

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        g.writeStartObject()
        g.writeStringField("PersonCacheSign", personCacheSign)
        g.writeStringField("FormCacheSign", formCacheSign)
        g.writeStringField("ProjectCacheSign", projectCacheSign)
        g.writeStringField("FavoritesSign", favoritesSign)
        g.writeEndObject()
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) {
            return
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldname = jp.currentName
            // Advance from the field name to its value before dispatching; unknown keys go to
            // JsonHelper.skip.
            jp.nextToken()

            when (fieldname) {
                "PersonCacheSign" -> personCacheSign = jp.text
                "ProjectCacheSign" -> projectCacheSign = jp.text
                "FavoritesSign" -> this.favoritesSign = jp.text
                "FormCacheSign" -> this.formCacheSign = jp.text
                else -> JsonHelper.skip(jp)
            }
        }
    }

    public override fun getFile(baseCacheDirectory: File): File {
        return File(baseCacheDirectory.toString()+ "/cachesigns")
    }
}

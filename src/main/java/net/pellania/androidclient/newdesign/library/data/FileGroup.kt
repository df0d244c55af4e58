/*
 * Reads a captioned group of files from a Jackson token stream. readJson walks one JSON object and
 * passes the "Files" array to readFiles, which builds one FileGroupItem per element through that
 * class's own readJson. The parser must start on the object's START_OBJECT token.
 */
package net.pellania.androidclient.newdesign.library.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FileGroup(
    var caption: String = "",
    var fileGroupItems: List<FileGroupItem> = emptyList()
) : BaseData() {
    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // Any other current token means nothing is read, so caption stays "" and fileGroupItems
        // stays empty.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName()
                // Steps from the field name onto its value, so each branch below sees the value as
                // the current token.
                jp.nextToken()
                when (name) {
                    "Caption" -> caption = jp.valueAsString
                    "Files" -> fileGroupItems = readFiles(jp, accountKey, cc)
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun readFiles(
        jp: JsonParser,
        accountKey: AccountKey,
        cc: CacheController?
    ): List<FileGroupItem> {
        val fileGroupItems: MutableList<FileGroupItem> = ArrayList()
        if (jp.currentToken == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // Each element's START_OBJECT is current here, and FileGroupItem.readJson reads up
                // to the matching END_OBJECT, so the loop's next nextToken lands on the following
                // element or on END_ARRAY.
                val fileGroupItem = FileGroupItem()
                fileGroupItem.readJson(jp, accountKey, cc)
                fileGroupItems.add(fileGroupItem)
            }
        }
        return fileGroupItems
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {}
}

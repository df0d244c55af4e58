/*
 * Reads one version of a file from a JSON object: creation date, description, preview flag, size,
 * person id and url, with unknown keys going to JsonHelper.getAndSkip. FileWithNotes calls
 * readJson for each element of its "Notes" array, so the parser arrives on START_OBJECT and ends
 * on the matching END_OBJECT.
 */
package net.pellania.androidclient.newdesign.library.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.util.Calendar
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FileVersion(
    var contents: List<Int>? = null,
    var createDate: Calendar? = null,
    var description: String = "",
    var hasPreview: Boolean = false,
    var fileSize: Int = -1,
    var personId: Int = -1,
    var url: String = ""
) : BaseData() {
    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName
                jp.nextToken()
                when (name) {
                    "CreateDate" -> createDate =
                        TimeHelper.strToCalendar(JsonHelper.rnString(jp), false)
                    "Contents" -> {
                        // The array is walked token by token only to reach its END_ARRAY, which
                        // leaves the parser in place for the next key.
                        if (jp.currentToken == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                // elements are skipped, contents stays empty
                            }
                        }
                        // contents is null when the key is absent and an empty list when it is
                        // present, so "Contents":[3,4] still yields an empty list.
                        contents = emptyList()
                    }
                    "Description" -> description = jp.valueAsString
                    "HasPreview" -> hasPreview = jp.booleanValue
                    "FileSize" -> fileSize = jp.valueAsInt
                    "PersonId" -> personId = jp.intValue
                    "Url" -> url = jp.valueAsString
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {}

    companion object {
        private const val TAG = "FileVersion"
    }
}

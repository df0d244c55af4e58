/*
 * Reads one file entry of a group from a JSON object, copying known keys into mutable fields and
 * keeping the defaults for absent ones. The parser must be on START_OBJECT and ends on the
 * matching END_OBJECT, which FileGroup.readFiles relies on to step to the next array element.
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

class FileGroupItem(
    var fileId: Long = -1L,
    var hasPreview: Boolean = false,
    var name: String = "",
    var personId: Int = -1,
    var projectIds: List<Int> = emptyList(),
    var size: Long = 0,
    var versionCount: Int = 0,
    var date: Calendar? = null,
    var url: String = "",
    var canEdit: Boolean = false
) : BaseData() {
    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName
                jp.nextToken()
                // Example: {"Id":42,"Size":1024} gives fileId 42 and size 1024, while personId
                // stays -1 and date stays null.
                when (name) {
                    "Id" -> fileId = jp.longValue
                    "Name" -> this.name = jp.valueAsString
                    "HasPreview" -> hasPreview = jp.booleanValue
                    "CanEdit" -> canEdit = jp.booleanValue
                    "Url" -> url = jp.valueAsString
                    "Size" -> size = jp.longValue
                    "Date" -> date = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false)
                    "PersonId" -> personId = jp.intValue
                    "VersionCount" -> versionCount = jp.intValue
                    "ProjectIds" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                        // Each number in the array becomes one entry. The new list replaces
                        // projectIds only after END_ARRAY, and a value that is not an array leaves
                        // the previous list in place.
                        val projectIds: MutableList<Int> =
                            ArrayList()
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            projectIds.add(jp.intValue)
                        }
                        this.projectIds = projectIds
                    }
                    else -> JsonHelper.skip(jp)
                }
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {}

    companion object {
        const val TAG = "LibraryEntry.File"
    }
}

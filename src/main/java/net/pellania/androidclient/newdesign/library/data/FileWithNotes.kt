/*
 * Reads a file together with its notes from a JSON object. Scalar keys fill fields, "ProjectIds"
 * becomes a list of ints, and each element of the "Notes" array is parsed by FileVersion.readJson
 * into notes. The parser must be on START_OBJECT. After each nested readJson it sits on that
 * note's END_OBJECT, so the loop's nextToken reaches the next note or END_ARRAY. Fields for absent
 * keys keep their defaults, which are -1 for the ids and sizes.
 */
package net.pellania.androidclient.newdesign.library.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.io.Serializable
import java.util.Calendar
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FileWithNotes(
    var date: Calendar? = null,
    private var hasContents: Boolean = false,
    var hasPreview: Boolean = false,
    var id: Int = -1,
    var url: String = "",
    var name: String = "",
    var notes: List<FileVersion>? = null,
    var personId: Int = -1,
    var projectIds: List<Int>? = null,
    var size: Int = -1,
    private var versionCount: Int = -1,
    var canEdit: Boolean = false
) : BaseData(), Serializable {
    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        // With any other starting token every field keeps its default, for example id -1 and notes
        // null.
        if (jp.currentToken == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val name = jp.currentName
                jp.nextToken()
                // The keys read with valueAsInt accept values Jackson can coerce, so "Size":"10"
                // gives 10, while Id uses intValue and needs a numeric token.
                when (name) {
                    "HasContents" -> hasContents = jp.booleanValue
                    "HasPreview" -> hasPreview = jp.booleanValue
                    "CanEdit" -> canEdit = jp.booleanValue
                    "PersonId" -> personId = jp.valueAsInt
                    "VersionCount" -> versionCount = jp.valueAsInt
                    "Name" -> this.name = jp.valueAsString
                    "Size" -> size = jp.valueAsInt
                    "Date" -> date = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false)
                    "Url" -> url = jp.valueAsString
                    "Id" -> id = jp.intValue
                    "ProjectIds" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                        // The list is assigned only after END_ARRAY, and projectIds stays null
                        // when the key is missing or its value is not an array.
                        val projectIds: MutableList<Int> =
                            ArrayList()
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            projectIds.add(jp.valueAsInt)
                        }
                        this.projectIds = projectIds
                    }
                    "Notes" -> if (jp.currentToken == JsonToken.START_ARRAY) {
                        // notes is null for a missing or non-array "Notes" and an empty list for
                        // an empty array, so callers can tell the two apart.
                        val fileVersions: MutableList<FileVersion> =
                            ArrayList()
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            val fileVersion =
                                FileVersion()
                            fileVersion.readJson(jp, accountKey, cc)
                            fileVersions.add(fileVersion)
                        }
                        notes = fileVersions
                    }
                    else -> JsonHelper.getAndSkip(jp)
                }
            }
        }
    }

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {}
}

/*
 * Reads and writes KbAccessChangesDto: two optional Boolean flags plus the list of per-person
 * changes. The list goes through a Moshi list adapter, which decodes each element with Moshi's
 * adapter for KbAccessChangeDto. DirectAccessChanges is the only required key. fromJson checks it
 * in two separate places, one for a key that holds null and one for a key that is missing.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KbAccessChangesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbAccessChangesDto>() {

    private val options = JsonReader.Options.of(
        "NewIsPublic",
        "NewNotInheritAccessRights",
        "DirectAccessChanges"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "newIsPublic")

    /**
     * Built from a parameterized List type so each element is decoded as KbAccessChangeDto. An
     * empty array gives an empty list, which passes the required check.
     */
    private val listOfKbAccessChangeDtoAdapter: JsonAdapter<List<KbAccessChangeDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KbAccessChangeDto::class.java), emptySet(), "directAccessChanges")

    override fun fromJson(reader: JsonReader): KbAccessChangesDto {
        var newIsPublic: Boolean? = null
        var newNotInheritAccessRights: Boolean? = null
        var directAccessChanges: List<KbAccessChangeDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> newIsPublic = nullableBooleanAdapter.fromJson(reader)
                1 -> newNotInheritAccessRights = nullableBooleanAdapter.fromJson(reader)
                2 -> {
                    // An explicit JSON null for the list is rejected here at once, and the error
                    // names both the Kotlin property and the JSON key.
                    directAccessChanges = listOfKbAccessChangeDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("directAccessChanges", "DirectAccessChanges", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared can only be detected after the whole object is read, so the
        // missing-property check sits in the constructor call.
        return KbAccessChangesDto(
            newIsPublic = newIsPublic,
            newNotInheritAccessRights = newNotInheritAccessRights,
            directAccessChanges = directAccessChanges
                ?: throw Util.missingProperty("directAccessChanges", "DirectAccessChanges", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KbAccessChangesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("NewIsPublic")
        nullableBooleanAdapter.toJson(writer, value.newIsPublic)
        writer.name("NewNotInheritAccessRights")
        nullableBooleanAdapter.toJson(writer, value.newNotInheritAccessRights)
        writer.name("DirectAccessChanges")
        listOfKbAccessChangeDtoAdapter.toJson(writer, value.directAccessChanges)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(KbAccessChangesDto)"
}

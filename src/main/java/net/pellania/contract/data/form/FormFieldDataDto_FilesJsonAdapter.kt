/*
 * Converts FormFieldDataDto.Files to and from a JSON object holding FieldId, RowId and two file
 * lists: NewFiles with AttachmentExDto elements and ExistingFiles with AttachmentDto elements.
 * Each list gets its own collection adapter built from a parameterized List type. Each of these
 * delegates element conversion to the adapter Moshi supplies for that class. Reading accepts keys
 * in any order and skips unknown ones, and writing emits all four keys in the order of options.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.CatalogItemDto
import net.pellania.contract.data.RowDto
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_FilesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Files>() {
    /**
     * Positions 2 and 3 pick the two list branches in fromJson, so these names and the branches
     * must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "NewFiles", "ExistingFiles")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * NewFiles and ExistingFiles have different element types, so they cannot share one adapter
     * the way RowId and FieldId share the boxed Int type.
     */
    private val nullableListOfAttachmentExDtoAdapter: JsonAdapter<List<AttachmentExDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentExDto::class.java), emptySet(), "newFiles")

    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentDto::class.java), emptySet(), "existingFiles")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Files").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Files {
        var fieldId: Int? = null
        var rowId: Int? = null
        var newFiles: List<AttachmentExDto>? = null
        var existingFiles: List<AttachmentDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // Either list may be absent or null and then stays null. An empty array yields an
                // empty list.
                2 -> newFiles = nullableListOfAttachmentExDtoAdapter.fromJson(reader)
                3 -> existingFiles = nullableListOfAttachmentDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"FieldId":4,"ExistingFiles":[]} yields fieldId 4, rowId null, newFiles null and an
        // empty existingFiles.
        return FormFieldDataDto.Files(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                newFiles = newFiles,
                existingFiles = existingFiles
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Files?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("NewFiles")
        nullableListOfAttachmentExDtoAdapter.toJson(writer, value_.newFiles)
        // The lists are written in options order, NewFiles before ExistingFiles, whatever order
        // they were read in.
        writer.name("ExistingFiles")
        nullableListOfAttachmentDtoAdapter.toJson(writer, value_.existingFiles)
        writer.endObject()
    }
}

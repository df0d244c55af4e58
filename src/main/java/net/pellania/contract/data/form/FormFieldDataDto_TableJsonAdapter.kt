/*
 * Converts FormFieldDataDto.Table to and from a JSON object with the keys FieldId, RowId, Rows and
 * RowsLocked. Each entry of Rows goes to whatever adapter the Moshi instance has for RowDto, so
 * the table's rows are parsed as part of this same read. fromJson accepts the keys in any order,
 * skips unknown ones, and requires only FieldId. toJson writes every key in a fixed order.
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
class FormFieldDataDto_TableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Table>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Rows", "RowsLocked")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * The element adapter for RowDto is resolved once, when this adapter is constructed, not on
     * every read.
     */
    private val nullableListOfRowDtoAdapter: JsonAdapter<List<RowDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RowDto::class.java), emptySet(), "rows")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "rowsLocked")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Table").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Table {
        var fieldId: Int? = null
        var rowId: Int? = null
        var rows: List<RowDto>? = null
        var rowsLocked: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                2 -> rows = nullableListOfRowDtoAdapter.fromJson(reader)
                // RowsLocked has three states: true, false, or null when it is absent or a JSON
                // null; the DTO receives the null unchanged.
                3 -> rowsLocked = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"FieldId":3,"Rows":[]} yields fieldId 3 and an empty rows list, with rowId and
        // rowsLocked null; an empty list stays distinct from a missing Rows, which gives null.
        return FormFieldDataDto.Table(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                rows = rows,
                rowsLocked = rowsLocked
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Table?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Rows")
        nullableListOfRowDtoAdapter.toJson(writer, value_.rows)
        writer.name("RowsLocked")
        // Whether null fields appear as JSON nulls or are left out is decided by the writer's
        // serializeNulls setting, not here.
        nullableBooleanAdapter.toJson(writer, value_.rowsLocked)
        writer.endObject()
    }
}

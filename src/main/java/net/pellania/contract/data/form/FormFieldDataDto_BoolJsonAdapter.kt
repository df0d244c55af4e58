/*
 * Converts FormFieldDataDto.Bool to and from JSON objects with keys FieldId, RowId and Bit, where
 * only FieldId is required. Values are gathered in any key order and the instance is built after
 * the closing brace. Writing emits all three keys in this fixed order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_BoolJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Bool>() {
    /**
     * Indices 0, 1 and 2 here select the branches in fromJson, so reordering these names means
     * changing the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Bit")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * The adapter is for boxed Boolean, so JSON true, false and null map to true, false and null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "bit")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Bool").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Bool {
        var fieldId: Int? = null
        var rowId: Int? = null
        var bit: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped: {"FieldId":2,"Bit":true,"Extra":1} gives fieldId 2, rowId
            // null and bit true.
            when (reader.selectName(options)) {
                // A FieldId that is present but null throws here as an unexpected null. An absent
                // FieldId throws further down instead.
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                2 -> bit = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent Bit and a null Bit both give bit = null, so the two cases cannot be told apart
        // afterwards.
        return FormFieldDataDto.Bool(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                bit = bit
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Bool?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Bit")
        nullableBooleanAdapter.toJson(writer, value_.bit)
        writer.endObject()
    }
}

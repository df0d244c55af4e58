/*
 * Converts FormFieldDataDto.RadioButton to and from a JSON object keyed FieldId, RowId, Value and
 * Values, where the selected value is an Int and Values is a list of Int. The reader loop fills
 * nullable locals from whichever keys appear, in any order, and ignores unknown ones. The
 * constructor call after endObject rejects a missing FieldId. toJson writes the four keys back in
 * a fixed order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_RadioButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.RadioButton>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Value", "Values")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "values")

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.RadioButton").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.RadioButton {
        var fieldId: Int? = null
        var rowId: Int? = null
        var value: Int? = null
        var values: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // RowId and Value share the one Int? adapter; the "rowId" label given at lookup
                // says nothing about which field it reads.
                2 -> value = nullableIntAdapter.fromJson(reader)
                3 -> values = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName then skipValue drops both halves of an unknown pair, such as
                    // "Label":"x", so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"RowId":2,"Value":1,"FieldId":5} gives fieldId 5, rowId 2, value 1 and values
        // null.
        return FormFieldDataDto.RadioButton(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                value = value,
                values = values
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.RadioButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Value")
        nullableIntAdapter.toJson(writer, value_.value)
        writer.name("Values")
        nullableListOfIntAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}

/*
 * Converts FormFieldDataDto.NumDecimal to and from a JSON object with FieldId, RowId and Value,
 * the last being a nullable Double. Keys are read in any order and unknown ones are skipped.
 * FieldId is required, and writing emits all three keys in options order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_NumDecimalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.NumDecimal>() {
    /**
     * The key Value maps to the property value. selectName matches names exactly, so a key spelled
     * value is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Value")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "value")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.NumDecimal").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.NumDecimal {
        var fieldId: Int? = null
        var rowId: Int? = null
        var value: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // A whole number such as 3 reads as 3.0, because the Double adapter accepts
                // integer tokens.
                2 -> value = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"Value":1.5} with no FieldId throws missingProperty here, after the value has already
        // been read.
        return FormFieldDataDto.NumDecimal(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.NumDecimal?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Value")
        // value_ is the object being written and value is its property; the trailing underscore
        // keeps the two names apart.
        nullableDoubleAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}

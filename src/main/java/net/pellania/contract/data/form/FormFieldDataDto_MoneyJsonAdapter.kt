/*
 * Converts FormFieldDataDto.Money to and from a JSON object with FieldId, RowId and Amount, where
 * Amount is a nullable Double. Keys are read in any order and unknown ones are skipped. FieldId is
 * required, and writing emits the three keys in options order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_MoneyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Money>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Amount")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * Because this adapter is for boxed Double, JSON numbers, whole or fractional, arrive as
     * Double, with the precision of a Double rather than an exact decimal.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Money").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Money {
        var fieldId: Int? = null
        var rowId: Int? = null
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // An Amount of 12.5 reads as 12.5, and an absent or null Amount reads as null.
                2 -> amount = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // RowId and Amount keep whatever the loop last read. FieldId must have been seen at least
        // once with a non-null value.
        return FormFieldDataDto.Money(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                amount = amount
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Money?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Amount")
        // Amount is written through the same Double adapter, so it comes out as a number. When it
        // is null, the outcome is left to the writer's serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}

/*
 * Converts FormFieldDataDto.Numeric to and from a JSON object with the keys FieldId, RowId, Value
 * and Values, using Moshi adapters that are looked up once in the constructor. fromJson gathers
 * each known key into a nullable local, skips unknown keys along with their values, and builds the
 * DTO only after the closing brace. FieldId is therefore the only key whose absence or null fails
 * the read. toJson writes all four keys in a fixed order through the same adapters.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_NumericJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Numeric>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * without reordering the branches would mix the fields up.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Value", "Values")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "value")

    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "values")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Numeric").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Numeric {
        var fieldId: Int? = null
        var rowId: Int? = null
        var value: Long? = null
        var values: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                2 -> value = nullableLongAdapter.fromJson(reader)
                // A later duplicate key overwrites the earlier one: {"Values":[1],"Values":null}
                // ends with values null.
                3 -> values = nullableListOfLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"FieldId":7,"Value":42} gives fieldId 7 and value 42L, with rowId and values
        // null; without FieldId, the missingProperty exception is thrown here.
        return FormFieldDataDto.Numeric(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                value = value,
                values = values
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Numeric?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Value")
        nullableLongAdapter.toJson(writer, value_.value)
        writer.name("Values")
        nullableListOfLongAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}

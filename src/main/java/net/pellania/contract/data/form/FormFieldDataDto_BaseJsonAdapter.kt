/*
 * Converts FormFieldDataDto.Base to and from a JSON object with keys FieldId and RowId. fromJson
 * collects values while walking the keys in any order and builds the instance only after the
 * closing brace. toJson writes both keys in a fixed order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_BaseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Base>() {
    /**
     * selectName returns the position in this list, so the order of these names must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    /**
     * This requests the same boxed Int type as intAdapter and differs only in declared
     * nullability. The non-null rule for FieldId is therefore enforced by hand in fromJson.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Base").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Base {
        var fieldId: Int? = null
        var rowId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched name returns -1 and stays unread, which is why that branch calls
            // skipName before skipValue.
            when (reader.selectName(options)) {
                // An explicit "FieldId": null fails at once. A repeated key overwrites, so
                // {"FieldId":5,"FieldId":7} yields 7.
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing FieldId is detected only here, after the whole object is read. So {"RowId":3}
        // throws, while an absent RowId simply stays null.
        return FormFieldDataDto.Base(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Base?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        // A null rowId reaches the adapter as null. Whether the key is then emitted depends on the
        // writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.endObject()
    }
}

/*
 * Converts FormFieldDataDto.Link to and from a JSON object with FieldId, RowId, Subject and
 * TaskIds. Subject is a nullable string, and TaskIds is a list of Long values read through a
 * collection adapter. FieldId is the only required key and is checked once the object is closed.
 * Writing always emits the four keys in options order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// code is generated
class FormFieldDataDto_LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Subject", "TaskIds")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "subject")

    /**
     * The element type is the boxed Long class because a parameterized List needs an object type.
     * An element that cannot be read as a Long makes the read fail.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "taskIds")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Link").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Link {
        var fieldId: Int? = null
        var rowId: Int? = null
        var subject: String? = null
        var taskIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                // An absent or null Subject gives subject = null.
                2 -> subject = nullableStringAdapter.fromJson(reader)
                // TaskIds [1, 2] yields a two-element list, and an absent or null TaskIds yields
                // null.
                3 -> taskIds = nullableListOfLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated TaskIds key replaces the earlier list instead of merging with it.
        return FormFieldDataDto.Link(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                subject = subject,
                taskIds = taskIds
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Link?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Subject")
        nullableStringAdapter.toJson(writer, value_.subject)
        writer.name("TaskIds")
        // The task id list is written element by element through the same collection adapter.
        nullableListOfLongAdapter.toJson(writer, value_.taskIds)
        writer.endObject()
    }
}

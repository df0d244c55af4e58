/*
 * Converts FormFieldDataDto.Date to and from a JSON object with FieldId, RowId, Date and Duration.
 * Date is the only field read through a qualified adapter: Moshi is asked for a Long adapter
 * marked with DateJ, so the JSON form of Date is whatever that registered adapter reads and
 * writes. The other fields use plain boxed Int adapters.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ

// code is generated
class FormFieldDataDto_DateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDataDto.Date>() {
    private val options: JsonReader.Options = JsonReader.Options.of("FieldId", "RowId", "Date", "Duration")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "fieldId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "rowId")

    /**
     * Moshi resolves this adapter when the outer adapter is constructed. If no adapter matches
     * Long with the DateJ qualifier, this constructor throws instead of a later read.
     */
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, setOf(DateJ()), "date")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FormFieldDataDto.Date").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDataDto.Date {
        var fieldId: Int? = null
        var rowId: Int? = null
        var date: Long? = null
        var duration: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldId", "FieldId", reader)
                1 -> rowId = nullableIntAdapter.fromJson(reader)
                2 -> date = nullableLongAtDateJAdapter.fromJson(reader)
                // Duration reuses the RowId adapter because both are nullable Int values. Index 3
                // is the fourth name in options.
                3 -> duration = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Date and Duration may each be absent or null independently and end up null. Only a
        // missing FieldId fails.
        return FormFieldDataDto.Date(
                fieldId = fieldId ?: throw Util.missingProperty("fieldId", "FieldId", reader),
                rowId = rowId,
                date = date,
                duration = duration
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDataDto.Date?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FieldId")
        intAdapter.toJson(writer, value_.fieldId)
        writer.name("RowId")
        nullableIntAdapter.toJson(writer, value_.rowId)
        writer.name("Date")
        // Writing goes through the same qualified adapter, so a round trip keeps whatever
        // representation that adapter uses.
        nullableLongAtDateJAdapter.toJson(writer, value_.date)
        writer.name("Duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}

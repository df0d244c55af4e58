/*
 * Reads and writes FormDataDto as a JSON object with the keys TemplateId and Fields. It hands the
 * int to an Int adapter and the list to a List<FormFieldDataDto> adapter, both taken from the same
 * Moshi instance. fromJson collects values while scanning the keys, then builds a new FormDataDto
 * and copies in only what it read, so any absent key keeps the class default. toJson writes both
 * keys in a fixed order.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FormDataDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FormDataDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("TemplateId", "Fields")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "templateId")

    private val nullableListOfFormFieldDataDtoAdapter: JsonAdapter<List<FormFieldDataDto>?> =
        moshi.adapter<List<FormFieldDataDto>?>(
            Types.newParameterizedType(List::class.java, FormFieldDataDto::class.java),
            emptySet(),
            "fields"
        )

    override fun toString(): String = "GeneratedJsonAdapter(FormDataDto)"

    override fun fromJson(reader: JsonReader): FormDataDto {
        var TemplateIdResult: Int? = null

        var FieldsResult: List<FormFieldDataDto>? = null
        // Tells an absent Fields key apart from an explicit null. Only a key that was present
        // overwrites the property, so {"Fields":null} sets null while {} leaves the default
        // untouched.
        var FieldsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // The indexes follow the order in options: 0 is TemplateId and 1 is Fields. If a key
            // repeats, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // TemplateId
                    TemplateIdResult = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "templateId", "TemplateId", reader
                        )
                }

                1 -> {
                    // Fields
                    FieldsResult = this.nullableListOfFormFieldDataDtoAdapter.fromJson(reader)
                    FieldsSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return FormDataDto().apply {

            // If TemplateId never appeared, the result is still null, so templateId keeps its
            // default of 0.
            templateId = TemplateIdResult ?: this.templateId

            if (FieldsSet) {
                fields = FieldsResult
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: FormDataDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TemplateId")
        this.intAdapter.toJson(writer, value.templateId)
        writer.name("Fields")
        this.nullableListOfFormFieldDataDtoAdapter.toJson(writer, value.fields)
        writer.endObject()
    }
}

/*
 * Reads and writes TaskFormDataDto as a JSON object with TaskId, TemplateId and Fields keys. Only
 * TaskId goes through the constructor. TemplateId and Fields are assigned to the built object
 * afterwards, and only when the input supplied them, so otherwise the values the object already
 * holds are kept.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.form.FormFieldDataDto

class TaskFormDataDtoJsonAdapter(moshi: Moshi): JsonAdapter<TaskFormDataDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("TaskId", "TemplateId", "Fields")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(java.lang.Long.TYPE, emptySet(), "taskId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(java.lang.Integer.TYPE, emptySet(), "templateId")

    private val nullableListOfFormFieldDataDtoAdapter: JsonAdapter<List<FormFieldDataDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FormFieldDataDto::class.java), emptySet(), "fields")


    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): TaskFormDataDto {
        var taskId: Long? = null
        var templateId: Int? = null
        var fields: List<FormFieldDataDto>? = null
        // A separate flag is needed because fields is nullable. It tells an explicit "Fields":
        // null, which overwrites the property, apart from a missing key, which leaves the property
        // untouched.
        var hasFields = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // TaskId and TemplateId use non-null primitive adapters, so a JSON null for either
                // one throws an unexpected-null error instead of being stored.
                0 ->
                    taskId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taskId", "TaskId", reader)

                1 ->
                    templateId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("templateId", "TemplateId", reader)

                2 -> {
                    fields = nullableListOfFormFieldDataDtoAdapter.fromJson(reader)
                    hasFields = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing TaskId fails here, after the whole object has already been consumed.
        val result = TaskFormDataDto(
            taskId ?: throw Util.missingProperty("taskId", "TaskId", reader)
        )

        // For example, the input {"TaskId": 7} leaves templateId null at this point, so the
        // property keeps whatever value the object held after construction.
        result.templateId = templateId ?: result.templateId
        if (hasFields) result.fields = fields

        return result
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: TaskFormDataDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("TaskId")
        longAdapter.toJson(writer, value.taskId)
        writer.name("TemplateId")
        intAdapter.toJson(writer, value.templateId)
        writer.name("Fields")
        nullableListOfFormFieldDataDtoAdapter.toJson(writer, value.fields)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TaskFormDataDto)"
    }
}

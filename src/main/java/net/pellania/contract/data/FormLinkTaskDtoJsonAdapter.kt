/*
 * Converts between FormLinkTaskDto and a JSON object with the keys FieldValues, TaskId and Text,
 * using element adapters fetched once from the Moshi instance at construction. fromJson reads the
 * keys in any order into local variables and builds the DTO only after the whole object has been
 * consumed. FieldValues and TaskId are required and Text may be null or absent. toJson writes all
 * three keys in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.form.FormFieldDataDto

class FormLinkTaskDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FormLinkTaskDto>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so "TaskId"
   * maps to branch 1; reordering this list without changing the branches would put values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("FieldValues",
      "TaskId",
      "Text")

  private val listOfFormFieldDataDtoAdapter: JsonAdapter<List<FormFieldDataDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FormFieldDataDto::class.java),
      emptySet(), "fieldValues")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "taskId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * The capacity is the exact output length: 21 characters for the prefix, 15 for the class name
   * and 1 for the parenthesis make 37.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FormLinkTaskDto").append(')') }

  override fun fromJson(reader: JsonReader): FormLinkTaskDto {
    // Every local starts as null so that, after the loop, null means the key never appeared.
    var fieldValues: List<FormFieldDataDto>? = null
    var taskId: Long? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for FieldValues is rejected at once with unexpectedNull rather than being
        // stored, because the DTO field is a non-null list.
        0 -> fieldValues = listOfFormFieldDataDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fieldValues", "FieldValues", reader)
        1 -> taskId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("taskId", "TaskId", reader)
        // Text has no check, so an explicit null and a missing key both leave text null.
        2 -> text = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName alone would leave the unknown value as the next token,
          // and the loop would misread it as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier value, so the last one wins; a required key that never
    // appeared throws missingProperty here, after the whole object has been read.
    return FormLinkTaskDto(
        fieldValues = fieldValues ?: throw Util.missingProperty("fieldValues", "FieldValues",
            reader),
        taskId = taskId ?: throw Util.missingProperty("taskId", "TaskId", reader),
        text = text
    )
  }

  override fun toJson(writer: JsonWriter, value_: FormLinkTaskDto?) {
    if (value_ == null) {
      // Null is refused here, so callers that need to write null must use the wrapper named in the
      // message.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are always written in this order, whatever order the input had when it was read.
    writer.name("FieldValues")
    listOfFormFieldDataDtoAdapter.toJson(writer, value_.fieldValues)
    writer.name("TaskId")
    longAdapter.toJson(writer, value_.taskId)
    writer.name("Text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}

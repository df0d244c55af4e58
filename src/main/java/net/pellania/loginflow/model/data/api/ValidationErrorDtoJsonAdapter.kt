/*
 * Converts ValidationErrorDto to and from a JSON object with the keys field and error, both
 * required and non-null. A single non-null String adapter decodes both values. fromJson throws if
 * either key holds JSON null during the loop. It also throws if either key never appears, which is
 * checked after endObject.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ValidationErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ValidationErrorDto>() {
  /**
   * Each name's index here is its branch number in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("field", "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "field")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ValidationErrorDto").append(')') }

  public override fun fromJson(reader: JsonReader): ValidationErrorDto {
    var field_: String? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A duplicate key overwrites the earlier value, so only the last one reaches the
        // constructor.
        0 -> field_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("field_", "field",
            reader)
        1 -> error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ValidationErrorDto(
        field = field_ ?: throw Util.missingProperty("field_", "field", reader),
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  /**
   * Both keys are always written, field first and then error.
   */
  public override fun toJson(writer: JsonWriter, value: ValidationErrorDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("field")
    stringAdapter.toJson(writer, value.field)
    writer.name("error")
    stringAdapter.toJson(writer, value.error)
    writer.endObject()
  }
}

/*
 * Reads and writes ApiErrorDto as a JSON object with Moshi. fromJson matches each key by its index
 * in a fixed options table, hands the value to a nullable Int or String adapter, and builds the
 * object once the reader leaves the object. Absent keys stay null and unknown keys are skipped.
 * toJson always writes all three keys in a fixed order, with nulls written through the same
 * adapters.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiErrorDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiErrorDto>() {
  /**
   * Index order here must match the branches in fromJson: Code is 0, Description 1, Data 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Code", "Description",
      "Data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiErrorDto").append(')') }

  override fun fromJson(reader: JsonReader): ApiErrorDto {
    var code: Int? = null
    var description: String? = null
    var data: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = nullableIntAdapter.fromJson(reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> data = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiErrorDto(
        code = code,
        description = description,
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiErrorDto?) {
    // The adapter itself rejects a null top-level value, and nullSafe() wraps it to allow one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("Description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("Data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}

/*
 * Reads and writes PrintFormInfoDto as a JSON object with the keys FileId and Name, using one Int?
 * delegate and one String? delegate. Both fields are optional, so fromJson accepts an empty object
 * and returns both values null. Unknown keys are skipped, and toJson names both keys in that
 * order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PrintFormInfoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrintFormInfoDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("FileId",
      "Name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fileId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Capacity 38 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 16 for
   * "PrintFormInfoDto" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PrintFormInfoDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PrintFormInfoDto {
    reader.beginObject()
    var fileId: Int? = null
    var name: String? = null
    while (reader.hasNext()) {
      // Index 0 is FileId and index 1 is Name, matching their order in options.
      when (reader.selectName(options)) {
        0 -> fileId = nullableIntAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrintFormInfoDto(
        fileId = fileId,
        name = name
        )
  }

  override fun toJson(writer: JsonWriter, value_: PrintFormInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("FileId")
    nullableIntAdapter.toJson(writer, value_.fileId)
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}

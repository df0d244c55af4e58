/*
 * Reads and writes UploadFileResponse as a JSON object with the members guid and md5, both handled
 * by one nullable String adapter. Reading fills a local for each known name, skips other names and
 * then constructs the response; writing emits both members in that order.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadFileResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadFileResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("guid",
      "md5")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "guid")

  /**
   * The capacity of 40 is the exact length of GeneratedJsonAdapter(UploadFileResponse): 21
   * characters of prefix, 18 of the name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UploadFileResponse").append(')')
      }

  public override fun fromJson(reader: JsonReader): UploadFileResponse {
    var guid: String? = null
    var md5: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          guid = this.nullableStringAdapter.fromJson(reader)
        }

        1 -> {
          md5 = this.nullableStringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing or null member reaches the constructor as null, and a repeated name keeps its last
    // value.
    return UploadFileResponse(
      guid = guid,
      md5 = md5
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UploadFileResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("guid")
    this.nullableStringAdapter.toJson(writer, value_.guid)
    writer.name("md5")
    this.nullableStringAdapter.toJson(writer, value_.md5)
    writer.endObject()
  }
}

/*
 * Maps RowDto to and from a JSON object with one key, "Id", which must be present and non-null
 * when reading.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RowDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RowDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Id")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "id")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("RowDto").append(')')
    }

  override fun fromJson(reader: JsonReader): RowDto {
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null, as in {"Id":null}, fails here rather than producing a default id.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the end without an "Id", as in {}, throws, and any other keys were already skipped.
    return RowDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RowDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    // The id is a non-null Int, so "Id" is always written with a number.
    idAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}

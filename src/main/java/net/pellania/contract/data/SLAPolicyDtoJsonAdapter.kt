/*
 * Maps SLAPolicyDto to and from a JSON object with the single optional key "Index", and both a
 * missing key and JSON null yield a null index.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SLAPolicyDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SLAPolicyDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Index")

  /**
   * Using the boxed Integer class lets this adapter accept and emit null, unlike an adapter for
   * primitive Int.
   */
  private val indexAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "index")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SLAPolicyDto").append(')')
    }

  override fun fromJson(reader: JsonReader): SLAPolicyDto {
    var index: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so {"Index":null} and {} both give index = null.
        0 -> index = indexAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SLAPolicyDto(
        index = index
    )
  }

  override fun toJson(writer: JsonWriter, value_: SLAPolicyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Index")
    // A null index is written as a null value, which the writer drops unless it serializes nulls.
    indexAdapter.toJson(writer, value_.index)
    writer.endObject()
  }
}

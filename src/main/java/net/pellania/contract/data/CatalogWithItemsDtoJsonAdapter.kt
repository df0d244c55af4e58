/*
 * Converts CatalogWithItemsDto to and from JSON with Moshi, mapping the single key Data onto the
 * data property and handing the nested value to the adapter Moshi supplies for
 * CatalogWithItemsSimpleDto.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CatalogWithItemsDtoJsonAdapter(
  moshi: Moshi
): JsonAdapter<CatalogWithItemsDto?>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "Data"
  )

  private val dataAdapter: JsonAdapter<CatalogWithItemsSimpleDto?> = moshi.adapter(
      CatalogWithItemsSimpleDto::class.java,
      emptySet(), "data"
  )

  override fun toString(): String {
    // Capacity 41 is the exact text length: 21 for the prefix, 19 for the class name and 1 for the
    // closing parenthesis.
    return buildString(41) {
      append("GeneratedJsonAdapter(")
      append("CatalogWithItemsDto")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CatalogWithItemsDto {
    var data: CatalogWithItemsSimpleDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options or -1; a repeated Data keeps the last value,
      // and an absent one leaves data null.
      when (reader.selectName(options)) {
        0 -> data = dataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CatalogWithItemsDto(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: CatalogWithItemsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}

/*
 * Reads and writes CatalogWithItemsSimpleDto as a JSON object with keys CatalogId, Items and
 * LinkedCatalogs, each handled by its own delegate adapter obtained from Moshi at construction.
 * fromJson gathers the values into locals and builds the object only after endObject, while toJson
 * writes all three keys in that fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CatalogWithItemsSimpleDtoJsonAdapter(
  moshi: Moshi
): JsonAdapter<CatalogWithItemsSimpleDto?>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "CatalogId", "Items", "LinkedCatalogs"
  )

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
      Int::class.javaObjectType, emptySet(), "catalogId"
  )

  private val itemsAdapter: JsonAdapter<List<CatalogItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogItemDto::class.java),
          emptySet(), "items")

  /**
   * The element type is CatalogWithItemsSimpleDto itself, so each linked catalog is decoded by
   * this same kind of adapter, to whatever depth the JSON nests.
   */
  private val linkedCatalogsAdapter: JsonAdapter<List<CatalogWithItemsSimpleDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogWithItemsSimpleDto::class.java),
          emptySet(), "linkedCatalogs")

  override fun toString(): String {
    // 47 is 21 prefix characters plus 25 for the class name plus 1 for the closing parenthesis.
    return buildString(47) {
      append("GeneratedJsonAdapter(")
      append("CatalogWithItemsSimpleDto")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CatalogWithItemsSimpleDto {
    var catalogId: Int? = null
    var items: List<CatalogItemDto>? = null
    var linkedCatalogs: List<CatalogWithItemsSimpleDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices 0 to 2 follow the order of names in options; a key missing from the JSON leaves
      // its property null, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> catalogId = intAdapter.fromJson(reader)
        1 -> items = itemsAdapter.fromJson(reader)
        2 -> linkedCatalogs = linkedCatalogsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CatalogWithItemsSimpleDto(
        catalogId = catalogId,
        items = items,
        linkedCatalogs = linkedCatalogs
    )
  }

  override fun toJson(writer: JsonWriter, value_: CatalogWithItemsSimpleDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CatalogId")
    intAdapter.toJson(writer, value_.catalogId)
    writer.name("Items")
    itemsAdapter.toJson(writer, value_.items)
    writer.name("LinkedCatalogs")
    linkedCatalogsAdapter.toJson(writer, value_.linkedCatalogs)
    writer.endObject()
  }
}

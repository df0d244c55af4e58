/*
 * Reads and writes KbArticleListItemDto as a JSON object with capitalized keys through Moshi.
 * Construction fetches one adapter per field type, and fromJson and toJson both reuse them.
 * fromJson walks the object once, stores each recognised key's value in a local chosen by its
 * index in options, skips unknown keys, and then builds the DTO, requiring only Id. toJson always
 * writes all seven keys in the same order as options.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ

internal class KbArticleListItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<KbArticleListItemDto>() {
  /**
   * The indices 0 to 6 here drive the when in fromJson. Reordering this list without the branches
   * would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Title", "ParentTopicId", "Order",
      "LastEditorId", "LastEditorsIds", "LastChangeDateTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  /**
   * Built from a parameterized List<Integer> type, so Moshi resolves a list adapter over boxed
   * ints. The whole list may be absent or null.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "lastEditorsIds")

  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()),
      "lastChangeDateTime")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("KbArticleListItemDto").append(')') }

  public override fun fromJson(reader: JsonReader): KbArticleListItemDto {
    var id: String? = null
    var title: String? = null
    var parentTopicId: String? = null
    var order: Int? = null
    var lastEditorId: Int? = null
    var lastEditorsIds: List<Int?>? = null
    var lastChangeDateTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "Id" is rejected at once, because id is the only non-null property of
        // the DTO.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "Id", reader)

        1 -> title = nullableStringAdapter.fromJson(reader)

        // Title and ParentTopicId share the same nullable String adapter.
        2 -> parentTopicId = nullableStringAdapter.fromJson(reader)

        3 -> order = nullableIntAdapter.fromJson(reader)

        4 -> lastEditorId = nullableIntAdapter.fromJson(reader)

        5 -> lastEditorsIds = nullableListOfIntAdapter.fromJson(reader)

        6 -> lastChangeDateTime = nullableLongAtDateJAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader aligned on the next key, so unrecognised
          // keys are dropped without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields never seen stay null, except id, which throws missingProperty. A repeated key keeps
    // its last value.
    return KbArticleListItemDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        title = title,
        parentTopicId = parentTopicId,
        order = order,
        lastEditorId = lastEditorId,
        lastEditorsIds = lastEditorsIds,
        lastChangeDateTime = lastChangeDateTime
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KbArticleListItemDto?) {
    // A null top-level value throws. Wrapping the adapter with nullSafe() is needed to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("Title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("ParentTopicId")
    nullableStringAdapter.toJson(writer, value_.parentTopicId)
    writer.name("Order")
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("LastEditorId")
    nullableIntAdapter.toJson(writer, value_.lastEditorId)
    writer.name("LastEditorsIds")
    nullableListOfIntAdapter.toJson(writer, value_.lastEditorsIds)
    writer.name("LastChangeDateTime")
    nullableLongAtDateJAdapter.toJson(writer, value_.lastChangeDateTime)
    writer.endObject()
  }
}

/*
 * Converts JSON objects to and from KbTopicInfoDto with Moshi, reading seven keys into locals and
 * building the object only after the closing brace. Delegate adapters are shared by value type and
 * qualifier. One Int adapter covers Order, AuthorId and LastEditorId, and one DateJ Long adapter
 * covers both timestamps. Id is the only required value, so reading fails on it alone, while every
 * other key may be null or missing.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.adapters.KbContentJ
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

class KbTopicInfoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KbTopicInfoDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Order",
      "CreateDateTime", "AuthorId", "LastEditorId", "LastChangeDateTime", "JsonContent")

  /**
   * Its type is non-null String, and it is paired only with the Id key, whose value must not be
   * null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val orderAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  private val createDateTimeAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()),
      "createDateTime")

  /**
   * The KbContentJ qualifier selects the adapter registered for it, so JsonContent is not read as
   * a plain object.
   */
  private val contentAdapter: JsonAdapter<KbContentBlockDto?> =
      moshi.adapter(KbContentBlockDto::class.java, setOf(KbContentJ()),
      "content")

  /**
   * 36 is the label's exact length: 21 prefix characters, 14 for the class name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("KbTopicInfoDto").append(')')
  }

  override fun fromJson(reader: JsonReader): KbTopicInfoDto {
    var id: String? = null
    var order: Int? = null
    var createDateTime: Long? = null
    var authorId: Int? = null
    var lastEditorId: Int? = null
    var lastChangeDateTime: Long? = null
    var content: KbContentBlockDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "Id": null fails at once, with an error naming both the property and the
        // JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "Id", reader)
        1 -> order = orderAdapter.fromJson(reader)
        2 -> createDateTime = createDateTimeAdapter.fromJson(reader)
        3 -> authorId = orderAdapter.fromJson(reader)
        4 -> lastEditorId = orderAdapter.fromJson(reader)
        5 -> lastChangeDateTime = createDateTimeAdapter.fromJson(reader)
        6 -> content = contentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KbTopicInfoDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        order = order,
        createDateTime = createDateTime,
        authorId = authorId,
        lastEditorId = lastEditorId,
        lastChangeDateTime = lastChangeDateTime,
        content = content
    )
  }

  override fun toJson(writer: JsonWriter, value_: KbTopicInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    // Because id is non-null, Id always carries a string value in the output.
    stringAdapter.toJson(writer, value_.id)
    writer.name("Order")
    orderAdapter.toJson(writer, value_.order)
    writer.name("CreateDateTime")
    createDateTimeAdapter.toJson(writer, value_.createDateTime)
    writer.name("AuthorId")
    orderAdapter.toJson(writer, value_.authorId)
    writer.name("LastEditorId")
    orderAdapter.toJson(writer, value_.lastEditorId)
    writer.name("LastChangeDateTime")
    createDateTimeAdapter.toJson(writer, value_.lastChangeDateTime)
    writer.name("JsonContent")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}

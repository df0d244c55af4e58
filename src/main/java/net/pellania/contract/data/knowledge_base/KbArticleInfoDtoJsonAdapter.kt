/*
 * Turns a KbArticleInfoDto into a JSON object with capitalized keys, and back again, through
 * Moshi. The field adapters are fetched from the Moshi instance once, at construction, and both
 * fromJson and toJson reuse them. fromJson reads the object in a single pass. It matches each key
 * to a local variable by its index in options, skips keys it does not know, and builds the DTO
 * once the object ends. Only "Id" must be present and non-null. toJson always writes all nine keys
 * in the same order as options.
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

internal class KbArticleInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbArticleInfoDto>() {
  /**
   * selectName returns a name's position in this list, so the order must match the when branches
   * in fromJson. For example, "JsonContent" is index 8 and ends up in content.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Order", "CreateDateTime", "AuthorId",
      "Version", "LastEditorId", "LastChangeDateTime", "VersionDescription", "JsonContent")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  /**
   * Both time fields go through the adapter registered for the DateJ qualifier, so their JSON form
   * is whatever that adapter reads and writes. On the Kotlin side the value is a Long?.
   */
  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()),
      "createDateTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "versionDescription")

  /**
   * The JSON key "JsonContent" fills the content property through the adapter registered for the
   * KbContentJ qualifier.
   */
  private val nullableKbContentBlockDtoAtKbContentJAdapter: JsonAdapter<KbContentBlockDto?> =
      moshi.adapter(KbContentBlockDto::class.java,
      setOf(KbContentJ()), "content")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("KbArticleInfoDto").append(')') }

  public override fun fromJson(reader: JsonReader): KbArticleInfoDto {
    var id: String? = null
    var order: Int? = null
    var createDateTime: Long? = null
    var authorId: Int? = null
    var version: Int? = null
    var lastEditorId: Int? = null
    var lastChangeDateTime: Long? = null
    var versionDescription: String? = null
    var content: KbContentBlockDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "Id" fails here with unexpectedNull. A key that never appears
        // fails later with missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "Id", reader)

        // One nullable Int adapter serves Order, AuthorId, Version and LastEditorId.
        1 -> order = nullableIntAdapter.fromJson(reader)

        2 -> createDateTime = nullableLongAtDateJAdapter.fromJson(reader)

        3 -> authorId = nullableIntAdapter.fromJson(reader)

        4 -> version = nullableIntAdapter.fromJson(reader)

        5 -> lastEditorId = nullableIntAdapter.fromJson(reader)

        6 -> lastChangeDateTime = nullableLongAtDateJAdapter.fromJson(reader)

        7 -> versionDescription = nullableStringAdapter.fromJson(reader)

        8 -> content = nullableKbContentBlockDtoAtKbContentJAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name, or the next hasNext/selectName would
          // land on the unread value. As a result, payloads with extra keys still parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each branch overwrites its local, so a key that occurs twice keeps its last value.
    return KbArticleInfoDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        order = order,
        createDateTime = createDateTime,
        authorId = authorId,
        version = version,
        lastEditorId = lastEditorId,
        lastChangeDateTime = lastChangeDateTime,
        versionDescription = versionDescription,
        content = content
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KbArticleInfoDto?) {
    if (value_ == null) {
      // A null top-level value is rejected. Callers that need to write null must wrap this adapter
      // with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("Order")
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("CreateDateTime")
    nullableLongAtDateJAdapter.toJson(writer, value_.createDateTime)
    writer.name("AuthorId")
    nullableIntAdapter.toJson(writer, value_.authorId)
    writer.name("Version")
    nullableIntAdapter.toJson(writer, value_.version)
    writer.name("LastEditorId")
    nullableIntAdapter.toJson(writer, value_.lastEditorId)
    writer.name("LastChangeDateTime")
    nullableLongAtDateJAdapter.toJson(writer, value_.lastChangeDateTime)
    writer.name("VersionDescription")
    nullableStringAdapter.toJson(writer, value_.versionDescription)
    // The content property is written under "JsonContent", the same key fromJson reads at index 8,
    // so a round trip keeps it.
    writer.name("JsonContent")
    nullableKbContentBlockDtoAtKbContentJAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}

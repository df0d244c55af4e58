/*
 * Converts between JSON objects and KbThreadMessageDto with Moshi, mapping six capitalized JSON
 * keys onto the six nullable properties. The constructor resolves one delegate adapter per value
 * type from the given Moshi instance. fromJson and toJson then route each key through the delegate
 * for its type. Reading accepts missing, null and unknown keys, and writing names the keys in one
 * fixed order.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.pellania.contract.adapters.DateJ

class KbThreadMessageDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KbThreadMessageDto>() {
  /**
   * selectName returns a position in this list, so the order here must match the numbered branches
   * in fromJson. Matching uses the exact key text, so a lowercase "threadId" is not found here and
   * is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ThreadId",
      "MessageId", "FormattedText", "CreateDateTime", "Edited", "AuthorId")

  /**
   * Serves both ThreadId and MessageId, because both are nullable Long values with no qualifier.
   */
  private val threadIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "threadId")

  private val formattedTextAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "formattedText")

  /**
   * The DateJ qualifier makes Moshi supply the adapter registered for that annotation instead of
   * its plain Long adapter.
   */
  private val createDateTimeAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()),
      "createDateTime")

  private val editedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "edited")

  private val authorIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "authorId")

  /**
   * A capacity of 40 fits the label exactly: 21 characters of prefix, 18 for the class name and
   * one closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("KbThreadMessageDto").append(')')
  }

  override fun fromJson(reader: JsonReader): KbThreadMessageDto {
    // Every local starts as null, so a key absent from the input leaves its property null rather
    // than raising an error.
    var threadId: Long? = null
    var messageId: Long? = null
    var formattedText: String? = null
    var createDateTime: Long? = null
    var edited: Boolean? = null
    var authorId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice it is read twice, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> threadId = threadIdAdapter.fromJson(reader)
        1 -> messageId = threadIdAdapter.fromJson(reader)
        2 -> formattedText = formattedTextAdapter.fromJson(reader)
        3 -> createDateTime = createDateTimeAdapter.fromJson(reader)
        4 -> edited = editedAdapter.fromJson(reader)
        5 -> authorId = authorIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is dropped, including any nested object or array, so the loop resumes
          // at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KbThreadMessageDto(
        threadId = threadId,
        messageId = messageId,
        formattedText = formattedText,
        createDateTime = createDateTime,
        edited = edited,
        authorId = authorId
    )
  }

  override fun toJson(writer: JsonWriter, value_: KbThreadMessageDto?) {
    if (value_ == null) {
      // Null has no object form here. Callers that may pass null need the nullSafe wrapper, which
      // writes a JSON null without calling this method.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written even for null values. Whether a null pair reaches the output depends on
    // the writer's serializeNulls setting.
    writer.name("ThreadId")
    threadIdAdapter.toJson(writer, value_.threadId)
    writer.name("MessageId")
    threadIdAdapter.toJson(writer, value_.messageId)
    writer.name("FormattedText")
    formattedTextAdapter.toJson(writer, value_.formattedText)
    writer.name("CreateDateTime")
    createDateTimeAdapter.toJson(writer, value_.createDateTime)
    writer.name("Edited")
    editedAdapter.toJson(writer, value_.edited)
    writer.name("AuthorId")
    authorIdAdapter.toJson(writer, value_.authorId)
    writer.endObject()
  }
}

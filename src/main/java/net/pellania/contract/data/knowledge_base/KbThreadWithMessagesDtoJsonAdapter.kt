/*
 * Reads and writes KbThreadWithMessagesDto as a JSON object. The Thread value goes to Moshi's
 * adapter for KbThreadDto, and the Messages array goes to a list adapter. Both delegates are
 * resolved once in the constructor and reused on every call. Missing keys leave properties null,
 * and unknown keys are skipped.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KbThreadWithMessagesDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KbThreadWithMessagesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Thread", "Messages")

  private val threadAdapter: JsonAdapter<KbThreadDto?> = moshi.adapter(KbThreadDto::class.java,
      emptySet(), "thread")

  /**
   * The parameterized type lets Moshi choose its List adapter, which reads each array element with
   * the adapter Moshi resolves for KbThreadMessageDto.
   */
  private val messagesAdapter: JsonAdapter<List<KbThreadMessageDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KbThreadMessageDto::class.java),
      emptySet(), "messages")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("KbThreadWithMessagesDto").append(')')
  }

  override fun fromJson(reader: JsonReader): KbThreadWithMessagesDto {
    var thread: KbThreadDto? = null
    // An absent Messages key leaves this null, which differs from an empty JSON array.
    var messages: List<KbThreadMessageDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thread = threadAdapter.fromJson(reader)
        1 -> messages = messagesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KbThreadWithMessagesDto(
        thread = thread,
        messages = messages
    )
  }

  override fun toJson(writer: JsonWriter, value_: KbThreadWithMessagesDto?) {
    // Same contract as the other adapters: a null DTO must go through nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Thread")
    threadAdapter.toJson(writer, value_.thread)
    writer.name("Messages")
    messagesAdapter.toJson(writer, value_.messages)
    writer.endObject()
  }
}

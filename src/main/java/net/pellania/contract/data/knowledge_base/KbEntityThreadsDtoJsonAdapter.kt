/*
 * Converts KbEntityThreadsDto to and from a JSON object with the keys "ThreadsWithMessages" and
 * "LastEventId" through Moshi. Neither field is required: fromJson fills what it finds, skips
 * other keys and leaves missing ones null. toJson always writes both keys.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class KbEntityThreadsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<KbEntityThreadsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ThreadsWithMessages", "LastEventId")

  /**
   * Each list element is handled by whatever adapter Moshi resolves for KbThreadWithMessagesDto,
   * so the nested thread objects are parsed there.
   */
  private val nullableListOfKbThreadWithMessagesDtoAdapter:
      JsonAdapter<List<KbThreadWithMessagesDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      KbThreadWithMessagesDto::class.java), emptySet(), "threadsWithMessages")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastEventId")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("KbEntityThreadsDto").append(')') }

  public override fun fromJson(reader: JsonReader): KbEntityThreadsDto {
    var threadsWithMessages: List<KbThreadWithMessagesDto>? = null
    var lastEventId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> threadsWithMessages = nullableListOfKbThreadWithMessagesDtoAdapter.fromJson(reader)
        // LastEventId is read as a plain nullable Long, with no date qualifier, unlike the time
        // fields of the other DTOs here.
        1 -> lastEventId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is mandatory, so an empty object {} produces a DTO with both properties null rather
    // than an error.
    return KbEntityThreadsDto(
        threadsWithMessages = threadsWithMessages,
        lastEventId = lastEventId,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KbEntityThreadsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ThreadsWithMessages")
    nullableListOfKbThreadWithMessagesDtoAdapter.toJson(writer, value_.threadsWithMessages)
    writer.name("LastEventId")
    nullableLongAdapter.toJson(writer, value_.lastEventId)
    writer.endObject()
  }
}

/*
 * Converts SyncEventDto.DeleteTask to and from a flat JSON object with the keys EventId,
 * ClientTime and DeleteTaskId. The field adapters are resolved once from the given Moshi at
 * construction and reused on every call. fromJson gathers each field into a nullable local. It
 * rejects explicit nulls as soon as they are read, but rejects absent keys only after the whole
 * object is consumed. toJson writes the three keys in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.adapters.DateJ

class SyncEventDto_DeleteTaskJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncEventDto.DeleteTask>() {
  /**
   * The order of these names sets the indexes that selectName returns, so it must match the 0, 1
   * and 2 branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClientTime",
      "DeleteTaskId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  /**
   * ClientTime goes through the DateJ-qualified Long adapter, while DeleteTaskId uses the
   * unqualified one.
   */
  private val longAtDateJAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, setOf(DateJ()), "clientTime")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "deleteTaskId")

  override fun toString(): String = "GeneratedJsonAdapter(SyncEventDto.DeleteTask)"

  override fun fromJson(reader: JsonReader): SyncEventDto.DeleteTask {
    // Null here means "not seen yet"; a key repeated in the input simply overwrites the earlier
    // value.
    var eventId: String? = null
    var clientTime: Long? = null
    var deleteTaskId: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> eventId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventId", "EventId", reader)
        1 -> clientTime = this.longAtDateJAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clientTime", "ClientTime", reader)
        2 -> deleteTaskId = this.longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deleteTaskId", "DeleteTaskId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be skipped as well, or the next pass of the loop would find it where
          // a name is expected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only here. For example, {"EventId":"e1","ClientTime":5} gets this far and
    // then fails with missingProperty for deleteTaskId, whereas "DeleteTaskId":null would have
    // failed earlier with unexpectedNull.
    return SyncEventDto.DeleteTask(
        eventId = eventId ?: throw Util.missingProperty("eventId", "EventId", reader),
        clientTime = clientTime ?: throw Util.missingProperty("clientTime", "ClientTime", reader),
        deleteTaskId = deleteTaskId ?: throw Util.missingProperty("deleteTaskId", "DeleteTaskId",
            reader)
    )
  }

  /**
   * Neither type nor a "__type" key is written by this method.
   */
  override fun toJson(writer: JsonWriter, value_: SyncEventDto.DeleteTask?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("EventId")
    this.stringAdapter.toJson(writer, value_.eventId)
    writer.name("ClientTime")
    this.longAtDateJAdapter.toJson(writer, value_.clientTime)
    writer.name("DeleteTaskId")
    this.longAdapter.toJson(writer, value_.deleteTaskId)
    writer.endObject()
  }
}

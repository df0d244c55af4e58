/*
 * Converts SyncEventDto.NewNote to and from a JSON object with EventId, ClientTime and a nested
 * Params object, the last handled by Moshi's TaskChangeParamsDto adapter. fromJson fills nullable
 * locals as matching keys arrive and skips any other key. It then builds the note, failing on a
 * missing field. noteId takes no part in either direction.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.task.TaskChangeParamsDto

class SyncEventDto_NewNoteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncEventDto.NewNote>() {
  /**
   * The name order must line up with the 0, 1 and 2 branches in fromJson. noteId is absent from
   * this list, so a "noteId" key in the input falls into the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClientTime", "Params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  /**
   * The DateJ qualifier selects whichever Long adapter Moshi has registered for that annotation.
   */
  private val longAtDateJAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, setOf(DateJ()), "clientTime")

  private val taskChangeParamsDtoAdapter: JsonAdapter<TaskChangeParamsDto> =
      moshi.adapter(TaskChangeParamsDto::class.java, emptySet(), "params")

  override fun toString(): String = "GeneratedJsonAdapter(SyncEventDto.NewNote)"

  override fun fromJson(reader: JsonReader): SyncEventDto.NewNote {
    var eventId: String? = null
    var clientTime: Long? = null
    // Params stays null until its key is seen, which is how a missing Params is detected after the
    // loop.
    var params: TaskChangeParamsDto? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> eventId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventId", "EventId", reader)
        1 -> clientTime = this.longAtDateJAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clientTime", "ClientTime", reader)
        // A literal null for Params is rejected at once, before the rest of the object is read.
        2 -> params = this.taskChangeParamsDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("params", "Params", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // noteId is not passed, so the constructor default leaves it null on every parsed note.
    return SyncEventDto.NewNote(
        eventId = eventId ?: throw Util.missingProperty("eventId", "EventId", reader),
        clientTime = clientTime ?: throw Util.missingProperty("clientTime", "ClientTime", reader),
        params = params ?: throw Util.missingProperty("params", "Params", reader)
    )
  }

  /**
   * This method writes only the three mapped keys. Any noteId set on the object and the type
   * property are both dropped from the output.
   */
  override fun toJson(writer: JsonWriter, value_: SyncEventDto.NewNote?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("EventId")
    this.stringAdapter.toJson(writer, value_.eventId)
    writer.name("ClientTime")
    this.longAtDateJAdapter.toJson(writer, value_.clientTime)
    writer.name("Params")
    this.taskChangeParamsDtoAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}

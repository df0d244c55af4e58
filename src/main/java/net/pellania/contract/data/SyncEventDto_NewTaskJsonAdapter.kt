/*
 * Converts SyncEventDto.NewTask to and from a JSON object holding EventId, ClientTime and a nested
 * Params object of type CreateTaskParamsDto. Moshi's adapters for the String id, the
 * DateJ-qualified timestamp and the params are fetched once at construction. fromJson reads keys
 * in any order, ignores unknown ones and requires all three before building the task. toJson emits
 * them in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.task.CreateTaskParamsDto

class SyncEventDto_NewTaskJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncEventDto.NewTask>() {
  /**
   * The position of each name here is the index that selectName returns, so reordering this list
   * without changing the branches would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClientTime", "Params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  private val longAtDateJAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, setOf(DateJ()), "clientTime")

  /**
   * Params uses the CreateTaskParamsDto adapter, whereas NewNote uses TaskChangeParamsDto for the
   * same key.
   */
  private val createTaskParamsDtoAdapter: JsonAdapter<CreateTaskParamsDto> =
      moshi.adapter(CreateTaskParamsDto::class.java, emptySet(), "params")

  override fun toString(): String = "GeneratedJsonAdapter(SyncEventDto.NewTask)"

  override fun fromJson(reader: JsonReader): SyncEventDto.NewTask {
    var eventId: String? = null
    var clientTime: Long? = null
    // These locals stay null until their key appears; if a key is repeated, the last value wins.
    var params: CreateTaskParamsDto? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> eventId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventId", "EventId", reader)
        1 -> clientTime = this.longAtDateJAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clientTime", "ClientTime", reader)
        // An explicit "Params":null throws unexpectedNull here, but an omitted Params reaches the
        // constructor call and throws missingProperty instead.
        2 -> params = this.createTaskParamsDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("params", "Params", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The task is built only after endObject, so the whole object is consumed before any missing
    // field is reported.
    return SyncEventDto.NewTask(
        eventId = eventId ?: throw Util.missingProperty("eventId", "EventId", reader),
        clientTime = clientTime ?: throw Util.missingProperty("clientTime", "ClientTime", reader),
        params = params ?: throw Util.missingProperty("params", "Params", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null, as the message in the exception says.
   */
  override fun toJson(writer: JsonWriter, value_: SyncEventDto.NewTask?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("EventId")
    this.stringAdapter.toJson(writer, value_.eventId)
    writer.name("ClientTime")
    this.longAtDateJAdapter.toJson(writer, value_.clientTime)
    writer.name("Params")
    this.createTaskParamsDtoAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}

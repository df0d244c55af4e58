/*
 * Converts a ReadTask sync event to and from a JSON object with the keys EventId, ClientTime,
 * TaskId and ReadNoteId. The per-type adapters are resolved once from the Moshi instance and
 * shared by fromJson and toJson. fromJson gathers each key into a nullable local and builds the
 * event only after endObject, so all four keys must be present and non-null. toJson writes the
 * same four keys in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ

/**
 * A [JsonAdapter] for [SyncEventDto.ReadTask].
 * @see SyncEventDto.ReadTask
 */
@Suppress("ClassName", "DEPRECATION", "unused")
class SyncEventDto_ReadTaskJsonAdapter(moshi: Moshi) : JsonAdapter<SyncEventDto.ReadTask>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClientTime",
        "TaskId", "ReadNoteId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "eventId")

    /**
     * The DateJ qualifier makes Moshi pick the Long adapter registered for that annotation, so
     * ClientTime can be encoded differently from the plain ids.
     */
    private val longAtDateJAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, setOf(DateJ()),
        "clientTime")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "taskId")

    override fun toString(): String = "GeneratedJsonAdapter(SyncEventDto.ReadTask)"

    override fun fromJson(reader: JsonReader): SyncEventDto.ReadTask {
        var eventId: String? = null
        var clientTime: Long? = null
        var taskId: Long? = null
        var readNoteId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any key throws at once instead of leaving the local unset, and a
                // repeated key overwrites the earlier value.
                0 -> eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
                "EventId", reader)
                1 -> clientTime = longAtDateJAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientTime",
                "ClientTime", reader)
                2 -> taskId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                "TaskId", reader)
                3 -> readNoteId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readNoteId",
                "ReadNoteId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are only detected here, after the whole object is read; for example
        // {"EventId":"a","TaskId":1} fails on clientTime with a missing-property error.
        return SyncEventDto.ReadTask(
            eventId = eventId ?: throw Util.missingProperty("eventId", "EventId", reader),
            clientTime = clientTime ?: throw Util.missingProperty("clientTime", "ClientTime", reader),
            taskId = taskId ?: throw Util.missingProperty("taskId", "TaskId", reader),
            readNoteId = readNoteId ?: throw Util.missingProperty("readNoteId", "ReadNoteId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SyncEventDto.ReadTask?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("EventId")
        stringAdapter.toJson(writer, value_.eventId)
        writer.name("ClientTime")
        longAtDateJAdapter.toJson(writer, value_.clientTime)
        writer.name("TaskId")
        longAdapter.toJson(writer, value_.taskId)
        writer.name("ReadNoteId")
        longAdapter.toJson(writer, value_.readNoteId)
        writer.endObject()
    }
}

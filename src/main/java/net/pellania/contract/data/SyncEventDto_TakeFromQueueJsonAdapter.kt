/*
 * Converts a TakeFromQueue sync event to and from a JSON object with the keys EventId, ClientTime,
 * TaskId and the boolean TakeFromQueue. The adapters are resolved once at construction and shared
 * by both directions. fromJson reads the keys in any order into nullable locals and skips unknown
 * keys. It constructs the event only after the object closes, so all four keys are required and
 * none may be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ

/**
 * A [JsonAdapter] for [SyncEventDto.TakeFromQueue].
 * @see SyncEventDto.TakeFromQueue
 */
@Suppress("ClassName", "DEPRECATION", "unused")
class SyncEventDto_TakeFromQueueJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyncEventDto.TakeFromQueue>() {
    /**
     * The index order here drives the when in fromJson: EventId is 0 and TakeFromQueue is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClientTime",
        "TaskId", "TakeFromQueue")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "eventId")

    private val longAtDateJAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, setOf(DateJ()),
            "clientTime")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "taskId")

    /**
     * takeFromQueue is a required flag, so an absent key is an error and is never read as false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "takeFromQueue")

    override fun toString(): String =
        "GeneratedJsonAdapter(SyncEventDto.TakeFromQueue)"

    override fun fromJson(reader: JsonReader): SyncEventDto.TakeFromQueue {
        var eventId: String? = null
        var clientTime: Long? = null
        var taskId: Long? = null
        var takeFromQueue: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
                "EventId", reader)
                1 -> clientTime = longAtDateJAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientTime",
                "ClientTime", reader)
                2 -> taskId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                "TaskId", reader)
                3 -> takeFromQueue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("takeFromQueue",
                "TakeFromQueue", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole unknown value, including nested objects or
                    // arrays, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SyncEventDto.TakeFromQueue(
            eventId = eventId ?: throw Util.missingProperty("eventId", "EventId", reader),
            clientTime = clientTime ?: throw Util.missingProperty("clientTime", "ClientTime", reader),
            taskId = taskId ?: throw Util.missingProperty("taskId", "TaskId", reader),
            takeFromQueue = takeFromQueue ?: throw Util.missingProperty("takeFromQueue", "TakeFromQueue", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SyncEventDto.TakeFromQueue?) {
        // Throwing for null means a nullable property needs nullSafe() around this adapter;
        // nothing has been written to the writer when it throws.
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
        writer.name("TakeFromQueue")
        booleanAdapter.toJson(writer, value_.takeFromQueue)
        writer.endObject()
    }
}

/*
 * Converts a per-event sync result between JSON and Sync2Response.SyncEventResultDto, reading keys
 * through an option table and writing the same five keys in the same order. Three delegate
 * adapters, resolved once from Moshi, serve the five fields. Every field is a constructor
 * argument, so an absent key simply yields null.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.ApiErrorDto

class Sync2Response_SyncEventResultDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sync2Response.SyncEventResultDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("EventId", "NewTaskId",
        "NewTaskNoteId", "Errors", "Warnings")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "eventId")

    /**
     * Shared by NewTaskId and NewTaskNoteId; javaObjectType gives the boxed Long, so a JSON null
     * reads as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "newTaskId")

    /**
     * Errors and Warnings share this adapter because both decode to List<ApiErrorDto>.
     */
    private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
        emptySet(), "errors")

    override fun toString(): String = "GeneratedJsonAdapter(Sync2Response.SyncEventResultDto)"

    override fun fromJson(reader: JsonReader): Sync2Response.SyncEventResultDto {
        var eventId1: String? = null
        var newTaskId1: Long? = null
        var newTaskNoteId1: Long? = null
        var errors1: List<ApiErrorDto>? = null
        var warnings1: List<ApiErrorDto>? = null
        reader.beginObject()
        // Indices follow the order in options, from 0 for "EventId" to 4 for "Warnings". A
        // repeated key overwrites the earlier value, and an unmatched name returns -1 and is
        // skipped together with its value.
        while (reader.hasNext()) when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> eventId1 = nullableStringAdapter.fromJson(reader)
            1 -> newTaskId1 = nullableLongAdapter.fromJson(reader)
            2 -> newTaskNoteId1 = nullableLongAdapter.fromJson(reader)
            3 -> errors1 = nullableListOfApiErrorDtoAdapter.fromJson(reader)
            4 -> warnings1 = nullableListOfApiErrorDtoAdapter.fromJson(reader)
            else -> {}
        }
        reader.endObject()
        return Sync2Response.SyncEventResultDto(
            eventId = eventId1,
            newTaskId = newTaskId1,
            newTaskNoteId = newTaskNoteId1,
            errors = errors1,
            warnings = warnings1,
        )
    }

    /**
     * Always emits all five names; null fields go to the nullable delegates, so whether those keys
     * appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Sync2Response.SyncEventResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("EventId")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.name("NewTaskId")
        nullableLongAdapter.toJson(writer, value_.newTaskId)
        writer.name("NewTaskNoteId")
        nullableLongAdapter.toJson(writer, value_.newTaskNoteId)
        writer.name("Errors")
        nullableListOfApiErrorDtoAdapter.toJson(writer, value_.errors)
        writer.name("Warnings")
        nullableListOfApiErrorDtoAdapter.toJson(writer, value_.warnings)
        writer.endObject()
    }
}

/*
 * Models the sync events a client records, each with an event id, a client-side timestamp and a
 * payload of its own, as a sealed family of JSON-mapped classes. Each subclass carries Moshi
 * annotations and asks for a generated adapter that maps its own fields. The companion factory
 * registers every subclass under its Type label with "__type" as the label key, which ties the
 * enum to the wire format.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.adapters.DateJ
import net.pellania.contract.adapters.PolymorphicJsonAdapterFactory
import net.pellania.contract.data.task.CreateTaskParamsDto
import net.pellania.contract.data.task.TaskChangeParamsDto

/**
 * Sealed, so the five nested classes are the only implementations and a `when` over SyncEventDto
 * can be exhaustive without an else branch.
 */
sealed interface SyncEventDto {
    @Json(name = "EventId")
    val eventId: String

    /**
     * The DateJ qualifier makes adapters ask Moshi for the DateJ-qualified Long adapter here
     * instead of the plain Long one.
     */
    @Json(name = "ClientTime")
    @DateJ
    val clientTime: Long
    /**
     * This property has no annotation and is fixed in each subclass body. The NewTask, NewNote and
     * DeleteTask adapters never read or write it, and its value always matches the label the
     * subclass is registered under below.
     */
    val type: Type

    @JsonClass(generateAdapter = true)
    class NewTask(
        @Json(name = "EventId")
        override val eventId: String,

        @Json(name = "ClientTime")
        @DateJ
        override val clientTime: Long,

        @Json(name = "Params")
        val params: CreateTaskParamsDto
    ) : SyncEventDto {
        override val type: Type = Type.NewTask
    }

    @JsonClass(generateAdapter = true)
    class NewNote(
        @Json(name = "EventId")
        override val eventId: String,

        @Json(name = "ClientTime")
        @DateJ
        override val clientTime: Long,

        @Json(name = "Params")
        val params: TaskChangeParamsDto,

        @Json(ignore = true)
        val noteId: Long? = null
    ) : SyncEventDto {
        override val type: Type = Type.NewNote
    }

    @JsonClass(generateAdapter = true)
    class DeleteTask(
        @Json(name = "EventId")
        override val eventId: String,

        @Json(name = "ClientTime")
        @DateJ
        override val clientTime: Long,

        @Json(name = "DeleteTaskId")
        val deleteTaskId: Long
    ) : SyncEventDto {
        override val type: Type = Type.DeleteTask
    }

    @JsonClass(generateAdapter = true)
    class ReadTask(
        @Json(name = "EventId")
        override val eventId: String,

        @Json(name = "ClientTime")
        @DateJ
        override val clientTime: Long,

        @Json(name = "TaskId")
        val taskId: Long,

        @Json(name = "ReadNoteId")
        val readNoteId: Long
    ) : SyncEventDto {
        override val type: Type = Type.ReadTask
    }

    @JsonClass(generateAdapter = true)
    class TakeFromQueue(
        @Json(name = "EventId")
        override val eventId: String,

        @Json(name = "ClientTime")
        @DateJ
        override val clientTime: Long,

        @Json(name = "TaskId")
        val taskId: Long,

        @Json(name = "TakeFromQueue")
        val takeFromQueue: Boolean
    ) : SyncEventDto {
        override val type: Type = Type.TakeFromQueue
    }

    /**
     * typeName is the string passed to the factory as the subtype label. Renaming a constant alone
     * leaves the label unchanged, but editing typeName changes it.
     */
    enum class Type(val typeName: String) {
        NewTask("NewTask"),
        NewNote("NewNote"),
        DeleteTask("DeleteTask"),
        ReadTask("ReadTask"),
        TakeFromQueue("TakeFromQueue")
    }

    companion object {
        /**
         * Each withSubtype call pairs one subclass with its typeName; a subclass left out of this
         * chain is not registered with the factory.
         */
        val factory: PolymorphicJsonAdapterFactory<SyncEventDto> =
            PolymorphicJsonAdapterFactory.of(SyncEventDto::class.java, "__type")
                .withSubtype(NewTask::class.java, Type.NewTask.typeName)
                .withSubtype(NewNote::class.java, Type.NewNote.typeName)
                .withSubtype(DeleteTask::class.java, Type.DeleteTask.typeName)
                .withSubtype(ReadTask::class.java, Type.ReadTask.typeName)
                .withSubtype(TakeFromQueue::class.java, Type.TakeFromQueue.typeName)
    }
}

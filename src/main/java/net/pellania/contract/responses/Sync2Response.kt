/*
 * Declares the body of a sync reply as a ServerResponse subclass, with Moshi adapters generated
 * from the annotations. The reply carries task lists, the tasks themselves, IDs of tasks whose
 * access was lost, per-event results, favorites and a few string fields. Task lists refer to tasks
 * through taskIds, which are Long values like the IDs in accessLostToTasks.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.PersonFavoritesDto
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam
import net.pellania.contract.data.SyncTaskListParamsDto
import net.pellania.contract.data.task.TaskDto

/**
 * Every field is nullable except TaskListResultDto.type, so any of them may be absent from the
 * JSON. hasMore appears both here and on each task list.
 */
@JsonClass(generateAdapter = true)
class Sync2Response(@Json(name = "TaskLists") val taskLists: List<TaskListResultDto>?,
                    @Json(name = "Tasks") val tasks: List<TaskDto>?,
                    @Json(name = "AccessLostToTasks") val accessLostToTasks: List<Long>?,
                    @Json(name = "EventResults") val eventResults: List<SyncEventResultDto>?,
                    @Json(name = "HasMore") val hasMore: Boolean?,
                    @Json(name = "CatalogInfo") val catalogInfo: String?,
                    @Json(name = "Favorites") val favorites: List<PersonFavoritesDto>?,
                    @Json(name = "FavoritesSign") val favoritesSign: String?,
                    @Json(name = "ServiceDeskKey") val serviceDeskKey: String?) : ServerResponse() {

    /**
     * type is the only non-nullable property. The generated adapter therefore fails when Type is
     * missing or null, instead of building the object.
     */
    @JsonClass(generateAdapter = true)
    class TaskListResultDto(@Json(name = "Type") val type: SyncListType,
                            @Json(name = "InboxGroup") val inboxGroup: Int?,
                            @Json(name = "ActivityState") val activityState: SyncTaskActivityParam?,
                            @Json(name = "TaskIds") val taskIds: List<Long>?,
                            @Json(name = "HasMore") val hasMore: Boolean?,
                            @Json(name = "Params") val params: SyncTaskListParamsDto?,
                            @Json(name = "ErrorCode") val errorCode: SyncErrorCode?,
                            @Json(name = "UnreadTasksCounter") val unreadTasksCounter: Int?)

    /**
     * As a data class, two results are equal when all five properties are equal. errors and
     * warnings use the same ApiErrorDto shape as the Errors and Warnings of the base response.
     */
    @JsonClass(generateAdapter = true)
    data class SyncEventResultDto(@Json(name = "EventId") val eventId: String?,
                                  @Json(name = "NewTaskId") val newTaskId: Long?,
                                  @Json(name = "NewTaskNoteId") val newTaskNoteId: Long?,
                                  @Json(name = "Errors") val errors: List<ApiErrorDto>?,
                                  @Json(name = "Warnings") val warnings: List<ApiErrorDto>?)

    /**
     * Moshi's standard enum adapter matches the JSON string against the constant name
     * InvalidProject; id is a separate value carried by the constant.
     */
    enum class SyncErrorCode(val id: Int) {
        InvalidProject(1)
    }
}

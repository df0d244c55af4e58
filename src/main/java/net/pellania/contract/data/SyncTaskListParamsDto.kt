/*
 * Holds the parameters of a sync task list request, which Moshi serializes with capitalised JSON
 * keys.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only type is non-nullable, so a JSON null is accepted for every other field.
 */
@JsonClass(generateAdapter = true)
data class SyncTaskListParamsDto constructor(
    @Json(name = "Type")
    val type: SyncListType,
    @Json(name = "InboxGroup")
    val inboxGroup: Int?,
    @Json(name = "MaxItemCount")
    val maxItemCount: Int?,
    @Json(name = "ActivityState")
    val activityState: SyncTaskActivityParam?,
    @Json(name = "TaskListSortMode")
    val taskListSortMode: SearchSortType?,
    @Json(name = "PersonId")
    val personId: Int?,
    @Json(name = "PersonState")
    val personState: PersonTaskState?,
    @Json(name = "ParticipantIds")
    val participantIds: List<Int>?,
    @Json(name = "ProjectIds")
    val projectIds: List<Int>?
)

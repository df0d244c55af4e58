/*
 * Holds the task groups mapped to the JSON field "Groups"; may be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TaskListDto(
    @Json(name = "Groups") val groups: List<TaskGroupDto>?
)

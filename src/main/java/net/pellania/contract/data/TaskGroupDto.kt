/*
 * Holds one group's task headers, mapped to the JSON field "Tasks"; may be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.task.TaskHeaderDto

@JsonClass(generateAdapter = true)
class TaskGroupDto(
    @Json(name = "Tasks") val tasks: List<TaskHeaderDto>?
)

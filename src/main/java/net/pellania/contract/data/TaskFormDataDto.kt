/*
 * Carries a task id under the JSON key TaskId, alongside the state it inherits from FormDataDto.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.form.FormDataDto

@JsonClass(generateAdapter = true)
class TaskFormDataDto(
    @Json(name = "TaskId")
    val taskId: Long
) : FormDataDto()

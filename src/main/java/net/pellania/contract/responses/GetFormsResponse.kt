/*
 * Response carrying a nullable Forms list of task form data, with a Moshi-generated JSON adapter.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.TaskFormDataDto

@JsonClass(generateAdapter = true)
class GetFormsResponse(
    @Json(name = "Forms") val forms: List<TaskFormDataDto>?
) : ServerResponse()

/*
 * Holds a step's number, name and queue flag, and every one of these may be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TaskStepInfoDto(
    @Json(name = "Num")
    val num: Int?,

    @Json(name = "Name")
    val name: String?,

    @Json(name = "IsQueue")
    val isQueue: Boolean?
)

package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Данные о текущем этапе исполнения поручения.
 */
@JsonClass(generateAdapter = true)
class CurrentStepDto(
  @Json(name = "Num") val num: Int?,
  @Json(name = "Name") val name: String?,
  @Json(name = "IsQueue") val isQueue: Boolean?
)

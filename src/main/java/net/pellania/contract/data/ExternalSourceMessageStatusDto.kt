package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties:
 * @property messageStatusId идентификатор статуса сообщения (поле StatusImage)
 * @property description описание статуса
 */
@JsonClass(generateAdapter = true)
class ExternalSourceMessageStatusDto(
    @Json(name = "StatusImage") val messageStatusId: Int,
    @Json(name = "Description") val description: String)

package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties:
 * @property messageText текст ответного сообщения
 * @property senderName имя отправителя ответного сообщения
 */
@JsonClass(generateAdapter = true)
class ExternalSourceReplyToMessageDto(
    @Json(name = "MessageText") val messageText: String?,
    @Json(name = "SenderName") val senderName: String?
)

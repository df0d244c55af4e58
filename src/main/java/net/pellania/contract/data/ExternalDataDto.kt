/*
 * Holds details of an item from an external source, with nested DTOs for the mailbox, message
 * status and replied-to message. Every property is nullable, and two property names add a Dto
 * suffix their JSON keys lack.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ExternalDataDto(
  @Json(name = "Code") val code: String?,
  @Json(name = "Description") val description: String?,
  @Json(name = "Inbound") val inbound: Boolean?,
  @Json(name = "DataSource") val dataSource: Int?,
  @Json(name = "IntegrationId") val integrationId: Int?,
  @Json(name = "MailboxReference") val mailboxReference: MailboxReferenceDto?,
  @Json(name = "MessageStatus") val messageStatusDto: ExternalSourceMessageStatusDto?,
  @Json(name = "ReplyToMessage") val replyToMessageDto: ExternalSourceReplyToMessageDto?,
  @Json(name = "AvatarId") val avatarId: Int?,
  @Json(name = "SourceName") val sourceName: String?
)

/*
 * Pairs a thread with its message list under the JSON keys Thread and Messages, and either one may
 * be null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbThreadWithMessagesDto(
  @Json(name = "Thread") val thread: KbThreadDto?,
  @Json(name = "Messages") val messages: List<KbThreadMessageDto>?
)

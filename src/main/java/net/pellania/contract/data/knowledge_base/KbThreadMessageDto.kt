/*
 * Holds one message of a thread: thread and message ids, formatted text, a creation time as a Long
 * marked with @DateJ, an edited flag and the author id, all of them nullable.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
class KbThreadMessageDto(
        @Json(name = "ThreadId") val threadId: Long?,
        @Json(name = "MessageId") val messageId: Long?,
        @Json(name = "FormattedText") val formattedText: String?,
        @Json(name = "CreateDateTime") @DateJ val createDateTime: Long?,
        @Json(name = "Edited") val edited: Boolean?,
        @Json(name = "AuthorId") val authorId: Int?
)

/*
 * Carries a nullable list of threads with their messages and a nullable last event id, both read
 * from capitalized JSON keys.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbEntityThreadsDto(
    @Json(name = "ThreadsWithMessages")
    val threadsWithMessages : List<KbThreadWithMessagesDto>?,
    @Json(name = "LastEventId")
    val lastEventId : Long?,
)

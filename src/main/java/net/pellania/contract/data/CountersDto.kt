package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Сводная информация.
 */
@JsonClass(generateAdapter = true)
class CountersDto(
  @Json(name = "InProgressCount") val inProgressCount: Int?,
  @Json(name = "InProgressOverdueCount") val inProgressOverdueCount: Int?,
  @Json(name = "InboxUnreadCount") val inboxUnreadCount: Int?,
  @Json(name = "UnreadAnnouncementCount") val unreadAnnouncementCount: Int?,
  @Json(name = "NextOverdueCount") val nextOverdueCount: Int?,
  @Json(name = "SomedayOverdueCount") val somedayOverdueCount: Int?,
  @Json(name = "ScheduledOverdueCount") val scheduledOverdueCount: Int?,
  @Json(name = "UnreadFollowingCount") val unreadFollowingCount: Int?
)

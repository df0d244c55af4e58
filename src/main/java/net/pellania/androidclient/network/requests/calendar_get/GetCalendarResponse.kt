/*
 * Carries the calendar result: task ids, which default to an empty list, and a nullable list of
 * meetings.
 */
package net.pellania.androidclient.network.requests.calendar_get

import net.pellania.androidclient.network.requests.BaseResponse

class GetCalendarResponse(
    requestId: Int,
    val taskHeaders: List<Long> = emptyList(),
    val meetings: List<MeetingDto>?
) : BaseResponse(requestId)

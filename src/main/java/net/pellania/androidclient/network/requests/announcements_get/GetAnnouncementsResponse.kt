/*
 * Holds an announcements response: the task list type to refresh, plus the inherited request id.
 */
package net.pellania.androidclient.network.requests.announcements_get

import net.pellania.androidclient.network.requests.BaseResponse

class GetAnnouncementsResponse(val taskListType: Int, requestId: Int) : BaseResponse(requestId)

/*
 * Holds the task list category and request id returned for a task list request.
 */
package net.pellania.androidclient.network.requests.tasklist_get

import net.pellania.androidclient.network.requests.BaseResponse

class GetTaskListResponse(@get:TaskListCategory val listType: Int, requestId: Int = 0) : BaseResponse(requestId)

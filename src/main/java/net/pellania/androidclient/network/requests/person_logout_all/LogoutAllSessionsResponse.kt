/*
 * Reply to LogoutAllSessions that holds just the request id.
 */
package net.pellania.androidclient.network.requests.person_logout_all

import net.pellania.androidclient.network.requests.BaseResponse

class LogoutAllSessionsResponse(requestId: Int) : BaseResponse(requestId)

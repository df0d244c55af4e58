/*
 * Reply to LogoutSession that carries only the request id.
 */
package net.pellania.androidclient.network.requests.person_logout

import net.pellania.androidclient.network.requests.BaseResponse

class LogoutSessionResponse(requestId: Int) : BaseResponse(requestId)

/*
 * Typed result of GetPersonDetails: the request id plus the person's sessions.
 */
package net.pellania.androidclient.network.requests.person_details_get

import net.pellania.androidclient.network.requests.BaseResponse

class GetPersonDetailsResponse(requestId: Int, val sessions: List<SessionDTO>) : BaseResponse(requestId)

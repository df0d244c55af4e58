/*
 * Mutable holder whose settable fields start empty, zero or false and are copied into an
 * InviteResponse by build.
 */
package net.pellania.androidclient.network.requests.project_invite

class InviteResponseContainer {
    var formName: String = ""
    var orgName: String = ""
    var formId: Int = 0
    var alreadyJoined: Boolean = false

    fun build(requestId: Int): InviteResponse {
        return InviteResponse.from(this, requestId)
    }
}

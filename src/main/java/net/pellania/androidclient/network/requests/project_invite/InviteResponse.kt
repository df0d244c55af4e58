/*
 * Fixed form-invite result built from the mutable InviteResponseContainer.
 */
package net.pellania.androidclient.network.requests.project_invite

import net.pellania.androidclient.network.requests.BaseResponse

data class InviteResponse(
    val formName: String,
    val orgName: String,
    val formId: Int,
    val alreadyJoined: Boolean,
    override val requestId: Int
) : BaseResponse(requestId) {

    companion object {
        fun from(ir: InviteResponseContainer?, requestId: Int): InviteResponse {
            // A null container gives empty names, form id 0 and alreadyJoined false, the same
            // values as a default container.
            return if (ir == null)
                InviteResponse("", "", 0, false, requestId)
            else InviteResponse(ir.formName, ir.orgName, ir.formId, ir.alreadyJoined, requestId)
        }
    }

}

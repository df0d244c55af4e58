/*
 * Request body for joining a project by invite code: it sets its endpoint name and adds the code
 * as InviteCode after the base fields.
 */
package net.pellania.androidclient.network.requests.project_invite

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class JoinProjectByInviteCodeRequest(
    private val code: String,
    requestId: Int,
    systemInfo: SystemInfo,
) : BaseRequest(
    "JoinProjectByInviteCode:#Pellania.ClientServiceV2.JsonClasses",
    requestId,
    systemInfo
) {
    init {
        this.reqUrl = "JoinProjectByInviteCode"
    }

    override fun writeParams(g: JsonGenerator) {
        // Base fields are written first so InviteCode follows them.
        super.writeParams(g)
        g.writeStringField("InviteCode", code)
    }
}

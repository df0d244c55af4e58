/*
 * Describes a GetFormInfoByInviteCode call that sends the code as InviteCode after the base
 * request fields.
 */
package net.pellania.androidclient.network.requests.project_invite

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class GetFormInfoByInviteCodeRequest(
    private val code: String,
    requestId: Int,
    systemInfo: SystemInfo
) : BaseRequest("GetFormInfoByInviteCode:#Pellania.ClientServiceV2.JsonClasses", requestId, systemInfo) {

    /**
     * The init block runs after the BaseRequest constructor, so this URL replaces any value the
     * base set.
     */
    init {
        reqUrl = "GetFormInfoByInviteCode"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeStringField("InviteCode", code)
    }

}

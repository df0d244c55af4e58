/*
 * Builds the login-code request by giving BaseRequest its type tag and setting reqUrl; it adds no
 * parameters of its own.
 */
package net.pellania.androidclient.network.requests.email_code_send

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class SendCodeToEmailRequest(reqid: Int, systemInfo: SystemInfo) : BaseRequest("SendLoginCode:#Pellania.ClientService.JsonClasses", reqid, systemInfo) {
    init {
        reqUrl = "sendLoginCode"
    }
}

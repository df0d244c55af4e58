/*
 * Targets the sendLoginCode endpoint and sends only the base parameters, because writeParams is
 * not overridden.
 */
package net.pellania.androidclient.requests

class SendCodeToEmailRequest(reqid: Int) : BaseRequest("SendLoginCode:#Pellania.ClientService.JsonClasses", reqid) {
    init {
        reqUrl = "sendLoginCode"
    }
}

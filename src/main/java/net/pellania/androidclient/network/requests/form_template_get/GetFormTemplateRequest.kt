/*
 * Serializes a form-template lookup, writing the template's Id as a top-level number after the
 * fields BaseRequest writes, with no Params wrapper. The log flag, cache controller and account
 * key are passed on to BaseRequest unchanged.
 */
package net.pellania.androidclient.network.requests.form_template_get

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetFormTemplateRequest(reqId: Int, systemInfo: SystemInfo, private val id: Int) : BaseRequest("GetFormTemplate:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "GetFormTemplate"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        g.writeNumberField("Id", id)
    }
}

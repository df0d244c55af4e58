/*
 * Describes an UpdatePersonStatus call that sets a person's fired flag; unlike the ClientServiceV2
 * requests here, its type name uses the ClientService namespace.
 */
package net.pellania.androidclient.network.requests.person_status_update

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class UpdatePersonStatusRequest(reqid: Int, systemInfo: SystemInfo, private val personId: Int, private val fired: Boolean)
    : BaseRequest("UpdatePersonStatus:#Pellania.ClientService.JsonClasses", reqid, systemInfo) {

    init {
        reqUrl = "UpdatePersonStatus"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        // Both values are written as JSON strings rather than a number and a boolean: personId 42
        // and fired true are sent as "42" and "true".
        g.writeStringField("PersonId", personId.toString())
        g.writeStringField("Fired", fired.toString())
    }

}

/*
 * Sets whether a person is fired through UpdatePersonStatus. The person id and the flag are both
 * sent as strings after the base parameters.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class UpdatePersonStatusRequest(reqid: Int,
                                private val personId: Int,
                                private val fired: Boolean):
BaseRequest("UpdatePersonStatus:#Pellania.ClientService.JsonClasses", reqid) {
    init{
        reqUrl = "UpdatePersonStatus"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeStringField("PersonId", personId.toString())
        // The boolean is written as the string "true" or "false", not as a JSON boolean.
        g.writeStringField("Fired", fired.toString())

    }
}

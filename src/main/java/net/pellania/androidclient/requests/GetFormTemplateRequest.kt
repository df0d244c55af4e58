/*
 * Requests one form template from the GetFormTemplate endpoint. The constructor stores the
 * template id, and writeParams appends it as a top-level Id field after the base parameters.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetFormTemplateRequest : BaseRequest {

    private val id: Int

    constructor(reqId: Int, id: Int) : super("GetFormTemplate:#Pellania.ClientServiceV2.JsonClasses", reqId) {
        reqUrl = "GetFormTemplate"
        this.id = id
    }


    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        g.writeNumberField("Id", id)
    }
}

/*
 * Builds a GetFileList request whose options are nested in a Params object. MaxItemCount defaults
 * to 200, and the project filter is sent only when a real project id is given.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class GetFileListRequest : BaseRequest {

    private val maxItemCount : Int
    /**
     * -1 is the "no project" value; writeParams checks for it before adding ProjectId.
     */
    private var projectId : Int


    constructor( reqId: Int, maxItemCount: Int = 200, projectId: Int = -1): super("GetFileList:#Pellania.ClientServiceV2.JsonClasses", reqId){
        reqUrl = "GetFileList"
        this.maxItemCount = maxItemCount
        this.projectId = projectId
    }

    constructor(reqId: Int, maxItemCount: Int) : this(reqId, maxItemCount, -1)

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)

        // Unlike most requests here, the options go inside a nested Params object rather than at
        // the top level of the body.
        g.writeObjectFieldStart("Params")

        g.writeNumberField("MaxItemCount", maxItemCount)
        // For example, GetFileListRequest(5) writes Params {MaxItemCount: 200} with no ProjectId.
        if(projectId != -1)
            g.writeNumberField("ProjectId", projectId)
        g.writeEndObject()
    }

}

/*
 * Uploads a new version of an existing file through ChangeFile. Inside a Params object it sends
 * the file id, an optional commentary and the GUID of the new file version.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

class NewVersionFileRequest(reqId: Int, private val fileId: Int, private val commentary: String, private val guid: String) :
        BaseRequest("ChangeFile:#Pellania.ClientServiceV2.JsonClasses", reqId) {

    init{
        reqUrl = "ChangeFile"
    }


    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)

        g.writeObjectFieldStart("Params")
        g.writeNumberField("FileId", fileId)

        // An empty commentary is left out completely instead of being sent as an empty string.
        if(commentary.length > 0)
            g.writeStringField("Commentary", commentary)

        g.writeStringField("FileGuid", guid)
        g.writeEndObject()
    }
}

/*
 * Serializes a new version of an existing file. It uses the same ChangeFile endpoint and type tag
 * as ChangeFileRequest, but its Params object holds the file id, an optional commentary and the
 * new GUID.
 */
package net.pellania.androidclient.network.requests.file.file_new_version

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class NewVersionFileRequest(reqId: Int,
                            systemInfo: SystemInfo,
                            private val fileId: Int,
                            private val commentary: String,
                            private val guid: String) : BaseRequest("ChangeFile:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "ChangeFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeObjectFieldStart("Params")
        g.writeNumberField("FileId", fileId)
        // An empty commentary is left out of the JSON entirely.
        if (commentary.length > 0) {
            g.writeStringField("Commentary", commentary)
        }
        g.writeStringField("FileGuid", guid)
        g.writeEndObject()
    }
}

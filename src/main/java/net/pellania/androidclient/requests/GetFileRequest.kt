/*
 * Requests one file by id from the GetFile endpoint. It overrides the single-argument writeParams
 * overload and appends FileId after the base fields.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

class GetFileRequest(reqid: Int, private val fileId: Long):
BaseRequest("GetFile:#Pellania.ClientServiceV2.JsonClasses", reqid) {
    init {
        reqUrl = "GetFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeNumberField("FileId", fileId)
    }
}

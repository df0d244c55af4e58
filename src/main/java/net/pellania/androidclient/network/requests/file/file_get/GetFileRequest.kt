/*
 * Serializes a request for a single file by id. FileId is written at the same level as
 * BaseRequest's fields, not inside a Params object.
 */
package net.pellania.androidclient.network.requests.file.file_get

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class GetFileRequest(reqid: Int, systemInfo: SystemInfo, private val fileId: Long) : BaseRequest("GetFile:#Pellania.ClientServiceV2.JsonClasses", reqid, systemInfo) {

    init {
        reqUrl = "GetFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeNumberField("FileId", fileId)
    }
}

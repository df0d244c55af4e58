/*
 * Serializes a file-creation request. Its Params object carries an optional description, the
 * project id list and the file's GUID, written after the fields BaseRequest writes.
 */
package net.pellania.androidclient.network.requests.file.file_create

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class CreateFileRequest(reqId: Int,
                        systemInfo: SystemInfo,
                        private val addedProjects: List<Int>,
                        private val description: String,
                        private val guid: String) : BaseRequest("CreateFile:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {
    init {
        reqUrl = "CreateFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeObjectFieldStart("Params")
        if (description.length > 0) {
            g.writeStringField("Description", description)
        }
        // Unlike the optional fields, AddedProjectIds is always written, so an empty list becomes
        // an empty JSON array.
        g.writeFieldName("AddedProjectIds")
        g.writeArray(addedProjects.toIntArray(), 0, addedProjects.size)
        g.writeStringField("FileGuid", guid)
        g.writeEndObject()
    }
}

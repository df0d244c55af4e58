/*
 * Serializes a file-change request. After BaseRequest writes its common fields, writeParams adds a
 * Params object holding the file id and only those optional changes that are non-empty.
 */
package net.pellania.androidclient.network.requests.file.file_change

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class ChangeFileRequest(reqId: Int,
                        systemInfo: SystemInfo,
                        private val fileId: Int,
                        private val addedProjects: List<Int>,
                        private val removedProjects: List<Int>,
                        private val description: String,
                        private val newName: String) : BaseRequest("ChangeFile:#Pellania.ClientServiceV2.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "ChangeFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeObjectFieldStart("Params")
        g.writeNumberField("FileId", fileId)
        // Empty strings and empty lists are left out rather than sent, so a rename alone produces
        // just FileId and NewName inside Params.
        if (description.length > 0) {
            g.writeStringField("Description", description)
        }
        if (addedProjects.size > 0) {
            g.writeFieldName("AddedProjectIds")
            // The list is copied into an IntArray because writeArray takes a primitive array plus
            // an offset and a length.
            g.writeArray(addedProjects.toIntArray(), 0, addedProjects.size)
        }
        if (removedProjects.size > 0) {
            g.writeFieldName("RemovedProjectIds")
            g.writeArray(removedProjects.toIntArray(), 0, removedProjects.size)
        }
        if (newName.length > 0) {
            g.writeStringField("NewName", newName)
        }
        g.writeEndObject()
    }
}

/*
 * Builds the ChangeFile request, whose fields sit inside a nested Params object written after the
 * base fields; only FileId is always present, and each other field is left out when empty.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

class ChangeFileRequest(reqId: Int,
                        private val fileId: Int,
                        private val addedProjects: List<Int>,
                        private val removedProjects: List<Int>,
                        private val description: String,
                        private val newName: String)
    : BaseRequest("ChangeFile:#Pellania.ClientServiceV2.JsonClasses", reqId) {

    init {
        reqUrl = "ChangeFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeObjectFieldStart("Params")
        g.writeNumberField("FileId", fileId)
        if (description.isNotEmpty()) g.writeStringField("Description", description)

        // Each list is written in full as a number array; with addedProjects [3, 7] and
        // removedProjects empty, only "AddedProjectIds":[3,7] appears.
        if (!addedProjects.isEmpty()) {
            g.writeFieldName("AddedProjectIds")
            g.writeArray(addedProjects.toIntArray(), 0, addedProjects.size)
        }
        if (!removedProjects.isEmpty()) {
            g.writeFieldName("RemovedProjectIds")
            g.writeArray(removedProjects.toIntArray(), 0, removedProjects.size)
        }

        if (newName.isNotEmpty()) g.writeStringField("NewName", newName)
        // Closes Params, so every field above has to be written before this line.
        g.writeEndObject()
    }
}

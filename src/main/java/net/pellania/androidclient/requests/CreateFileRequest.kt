/*
 * Builds the CreateFile request, writing a nested Params object with an optional description, the
 * project ids and the file's guid.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

class CreateFileRequest(reqId: Int,
                        private val addedProjects: List<Int>,
                        private val description: String,
                        private val guid: String) : BaseRequest("CreateFile:#Pellania.ClientServiceV2.JsonClasses", reqId) {

    init {
        reqUrl = "CreateFile"
    }

    override fun writeParams(g: JsonGenerator) {
        super.writeParams(g)
        g.writeObjectFieldStart("Params")
        if (description.isNotEmpty()) g.writeStringField("Description", description)
        // Unlike Description, the project list is always written, so an empty list gives
        // "AddedProjectIds":[].
        g.writeFieldName("AddedProjectIds")
        g.writeArray(addedProjects.toIntArray(), 0, addedProjects.size)
        g.writeStringField("FileGuid", guid)
        g.writeEndObject()
    }
}

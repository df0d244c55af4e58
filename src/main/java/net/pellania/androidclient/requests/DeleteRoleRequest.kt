/*
 * Builds the DeleteRole request, sending the role id and a receiver person id as TaskReceiverId.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

class DeleteRoleRequest(reqid: Int, private val roleId: Int, private val receiverPersonId: Int) : BaseRequest("DeleteRole:#Pellania.ClientService.JsonClasses", reqid) {

    init {
        reqUrl = "DeleteRole"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        // Both ids are sent as strings, so roleId 9 becomes "Id":"9".
        g.writeStringField("Id", roleId.toString())
        g.writeStringField("TaskReceiverId", receiverPersonId.toString())
    }
}

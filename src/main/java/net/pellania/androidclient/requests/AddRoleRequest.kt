/*
 * Builds the AddRole request: the type string goes to BaseRequest, init sets reqUrl, and
 * writeParams appends the role's Name after the base fields.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.service.CacheController

class AddRoleRequest(reqid: Int, private val name: String) : BaseRequest("AddRole:#Pellania.ClientService.JsonClasses", reqid){
    init {
        reqUrl = "AddRole"
    }
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        g.writeStringField("Name", name)
    }
}

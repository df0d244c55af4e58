/*
 * Builds the ChangeRole request, which sends the role id, an optional new name and optional lists
 * of persons added to and removed from the role.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController

class ChangeRoleRequest(reqid: Int,
                        private val roleId: Int,
                        private val newName: String?,
                        private val addedPersonIds: List<Int>?,
                        private val removedPersonIds: List<Int>?) :
        BaseRequest("ChangeRoleRequest:#Pellania.ClientService.JsonClasses", reqid) {
    init {
        reqUrl = "ChangeRole"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?) {
        super.writeParams(g, forLog, cc)
        g.writeStringField("Id", roleId.toString())
        g.writeStringField("Name", newName)

        // Both person lists are nullable and are handed straight to JsonHelper.writeIntArray under
        // their field names, so that helper decides how a null or empty list is written.
        JsonHelper.writeIntArray("AddedPersonIds", addedPersonIds, g)
        JsonHelper.writeIntArray("RemovedPersonIds", removedPersonIds, g)
    }
}

/*
 * Builds a GetProjectSuggestions request. The search text, the kind filter, the limits, the skip
 * flags and the Path string array are all written flat at the top level. Optional RootId is
 * omitted when it is 0.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController

class GetProjectSuggestionsRequest(requestId: Int, private val projectKindFilter: GetProjectSuggestionsRequest.Type,
                                   private val searchText: String, private val maxItemCount: Int, private val rootId: Int,
                                   private val skipMemberOnlyAccess: Boolean, private val skipInactiveForms: Boolean,
                                   private val path: List<String>) :
        BaseRequest("", requestId, true) {

    init {
        reqUrl = "GetProjectSuggestions"
    }

    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)
        g.writeStringField("SearchText", searchText)
        g.writeNumberField("Type", projectKindFilter.type)
        // A rootId of 0 means no root, so the field is left out. Any other value, such as 42, is
        // sent as RootId 42.
        if(rootId != 0)
            g.writeNumberField("RootId", rootId)
        // The key here is MaxItemsCount, plural, whereas the other requests in this package use
        // MaxItemCount.
        g.writeNumberField("MaxItemsCount", maxItemCount)
        g.writeBooleanField("SkipMemberOnlyAccess", skipMemberOnlyAccess)
        g.writeBooleanField("SkipInactiveForms", skipInactiveForms)
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)
        // Warning! Don't add Params object to this request
        JsonHelper.writeStrArray("Path", path, g)
    }

    /**
     * Each constant carries the number written to the Type field: List sends 1, Form sends 2 and
     * Both sends 3.
     */
    enum class Type(val type: Int){
        List(1), Form(2), Both(3)
    }
}

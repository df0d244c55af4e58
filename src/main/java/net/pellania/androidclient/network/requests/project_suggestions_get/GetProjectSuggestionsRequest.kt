/*
 * Request body for a project suggestions search, whose writeParams adds the filter fields after
 * the base fields. Optional fields are written only when set: RootId when not 0, the two skip
 * flags when not null, and Path when not null.
 */
package net.pellania.androidclient.network.requests.project_suggestions_get

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class GetProjectSuggestionsRequest(
    requestId: Int,
    systemInfo: SystemInfo,
    private val projectKindFilter: Type,
    private val searchText: String,
    private val maxItemCount: Int,
    private val rootId: Int,
    private val skipMemberOnlyAccess: Boolean?,
    private val skipInactiveForms: Boolean?,
    private val path: List<String>?
) : BaseRequest(
    "",
    requestId,
    systemInfo
) {
    init {
        this.reqUrl = "GetProjectSuggestions"
    }

    /**
     * Each kind is sent as its number in the Type field.
     */
    enum class Type(val type: Int) {
        List(1),
        Form(2),
        Both(3)
    }

    override fun writeParams(
        g: JsonGenerator,
        forLog: Boolean,
        cc: CacheController?,
        accountKey: AccountKey
    ) {
        // Base fields go first, then the search fields.
        super.writeParams(g, forLog, cc, accountKey)

        g.writeStringField("SearchText", searchText)
        g.writeNumberField("Type", projectKindFilter.type)

        if (rootId != 0)
            g.writeNumberField("RootId", rootId)

        g.writeNumberField("MaxItemsCount", maxItemCount)

        if (skipMemberOnlyAccess != null)
            g.writeBooleanField("SkipMemberOnlyAccess", skipMemberOnlyAccess)

        if (skipInactiveForms != null)
            g.writeBooleanField("SkipInactiveForms", skipInactiveForms)

        // These two flags are sent as true on every request, whatever the caller passed.
        g.writeBooleanField("SkipCounters", true)
        g.writeBooleanField("SkipPersonProjects", true)

        // Path is written as a string array through JsonHelper.
        if (path != null)
            JsonHelper.writeStrArray("Path", path, g)
    }
}

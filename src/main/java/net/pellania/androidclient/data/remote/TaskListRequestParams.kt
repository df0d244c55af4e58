/*
 * Holds an immutable set of optional task-list filters and writes them as fields of a JSON request
 * body. Callers fill the nested Builder's mutable properties and call build(), which copies them
 * into the private constructor and applies one derived default. writeJson then emits only the
 * fields that are non-null, in a fixed order. readJson is empty, so instances are only ever
 * written, never filled from JSON.
 */
package net.pellania.androidclient.data.remote

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser

import java.io.IOException

import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Only Builder can create instances; in every field, null means the filter is left out of the JSON
 * entirely rather than sent as a JSON null.
 */
class TaskListRequestParams private constructor(
    private val activeFrom: Long?,
    private val activeTo: Long?,
    private val activityState: Int?,
    private val approverIds: ArrayList<Int?>?,
    private val authorId: Int?,
    private val includeClosedTasks: Boolean?,
    private val maxItemCount: Int?,
    private val participantIds: ArrayList<Int?>?,
    private val personId: Int?,
    private val personState: Int?,
    private val projectId: Int?,
    private val projectIds: ArrayList<Int?>?,
    private val catalogIds: ArrayList<Int?>?,
    private val catalogItemIds: ArrayList<Int?>?,
    private val responsibleId: Int?,
    private val searchExclude: String?,
    private val searchInclude: String?,
    private val sortType: Int?,
    private val snippetFragmentSize: Int?,
    private val type: Int?
    ) : BaseData() {

    /**
     * Intentionally a no-op: parsing leaves every field untouched, so this type carries data
     * outward only.
     */
    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
    }

    @Throws(IOException::class)
    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        // Timestamps go out as strings produced by TimeHelper.timestampToStr, not as raw numbers.
        if (activeFrom != null)
            g.writeStringField("ActiveFrom", TimeHelper.timestampToStr(activeFrom))
        if (activeTo != null)
            g.writeStringField("ActiveTo", TimeHelper.timestampToStr(activeTo))
        if (activityState != null)
            g.writeNumberField("ActivityState", activityState)
        // Only null skips a list; a non-null but empty list is still handed to
        // JsonHelper.writeIntArray.
        if (approverIds != null)
            JsonHelper.writeIntArray("ApproverIds", approverIds, g)
        if (authorId != null)
            g.writeNumberField("AuthorId", authorId)
        if (includeClosedTasks != null)
            g.writeBooleanField("IncludeClosedTasks", includeClosedTasks)
        if (maxItemCount != null)
            g.writeNumberField("MaxItemCount", maxItemCount)
        if (participantIds != null)
            JsonHelper.writeIntArray("ParticipantIds", participantIds, g)
        if (personId != null)
            g.writeNumberField("PersonId", personId)
        if (personState != null)
            g.writeNumberField("PersonState", personState)
        if (projectId != null)
            g.writeNumberField("ProjectId", projectId)
        if (projectIds != null)
            JsonHelper.writeIntArray("ProjectIds", projectIds, g)
        if (catalogIds != null)
            JsonHelper.writeIntArray("CatalogIds", catalogIds, g)
        if (catalogItemIds != null)
            JsonHelper.writeIntArray("CatalogItemIds", catalogItemIds, g)
        if (responsibleId != null)
            g.writeNumberField("ResponsibleId", responsibleId)
        if (searchExclude != null)
            g.writeStringField("SearchExclude", searchExclude)
        // One value fills two keys: searchInclude = "abc" writes both "SearchInclude": "abc" and
        // "SearchString": "abc".
        if (searchInclude != null) {
            g.writeStringField("SearchInclude", searchInclude)
            g.writeStringField("SearchString", searchInclude)
        }
        if (snippetFragmentSize != null)
            g.writeNumberField("SnippetFragmentSize", snippetFragmentSize)
        if (sortType != null)
            g.writeNumberField("SortType", sortType)
        if (type != null)
            g.writeNumberField("Type", type)
    }

    override fun toString(): String {
        return "TaskListRequestParams(activeFrom=$activeFrom, activeTo=$activeTo, activityState=$activityState, approverIds=$approverIds, authorId=$authorId, includeClosedTasks=$includeClosedTasks, maxItemCount=$maxItemCount, participantIds=$participantIds, personId=$personId, personState=$personState, projectId=$projectId, projectIds=$projectIds, responsibleId=$responsibleId, searchExclude=$searchExclude, searchInclude=$searchInclude, sortType=$sortType, type=$type)"
    }

    /**
     * Set any properties, then call build(); unset properties stay null and are omitted, except
     * the defaulted ones below.
     */
    class Builder {

        var activeFrom: Long? = null
        var activeTo: Long? = null
        var activityState: Int? = null
        var approverIds: ArrayList<Int?>? = null
        var authorId: Int? = null
        var includeClosedTasks: Boolean? = null
        var participantIds: ArrayList<Int?>? = null
        var personId: Int? = null
        var personState: Int? = null
        var projectId: Int? = null
        var projectIds: ArrayList<Int?>? = null
        var catalogIds: ArrayList<Int?>? = null
        var catalogItemIds: ArrayList<Int?>? = null
        var responsibleId: Int? = null
        var searchExclude: String? = null
        var searchInclude: String? = null

        // Properties with default values
        var relevant: Boolean = false
        /**
         * These defaults are sent unless the caller overwrites them, so a fresh Builder emits
         * MaxItemCount 300, SortType 3 and Type 4; assigning null removes the field.
         */
        var maxItemCount: Int? = 300
        var snippetFragmentSize: Int? = null
        var sortType: Int? = 3
        var type: Int? = 4

        /**
         * Each property is read once into a local val before the constructor call. The lists are
         * passed as the same references, so changing a list after build() changes what writeJson
         * later emits.
         */
        fun build(): TaskListRequestParams {

            val activeFrom = activeFrom
            val activeTo = activeTo
            val activityState = activityState
            val approverIds = approverIds
            val authorId = authorId
            val includeClosedTasks = includeClosedTasks
            val maxItemCount = maxItemCount
            val participantIds = participantIds
            val personId = personId
            // A person filter without an explicit state defaults to state 3
            val personState = if (personState == null && personId != null) 3 else personState
            val projectIds = projectIds
            val catalogIds = catalogIds
            val catalogItemIds = catalogItemIds
            val projectId = projectId
            val responsibleId = responsibleId
            val searchExclude = searchExclude
            val searchInclude = searchInclude
            val sortType = sortType
            val snippetFragmentSize = snippetFragmentSize
            val type = type

            // Arguments are positional and must follow the constructor's order, including sortType
            // before snippetFragmentSize. A new filter therefore needs matching edits here, in the
            // constructor, in Builder and in writeJson.
            return TaskListRequestParams(
                activeFrom,
                activeTo,
                activityState,
                approverIds,
                authorId,
                includeClosedTasks,
                maxItemCount,
                participantIds,
                personId,
                personState,
                projectId,
                projectIds,
                catalogIds,
                catalogItemIds,
                responsibleId,
                searchExclude,
                searchInclude,
                sortType,
                snippetFragmentSize,
                type
            )
        }
    }
}

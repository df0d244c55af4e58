/*
 * Searches form links through the forms service and keeps every returned task in an in-memory map.
 * A later lookup by fill form, fill field and task id can then be answered without a request. Both
 * public search methods build a SearchFormLinkRequest and share one private call, which checks the
 * HTTP result and fills the map.
 */
package net.pellania.androidclient.newdesign.data.repository

import io.reactivex.Single
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.common.dagger.UserScope
import net.pellania.contract.data.FormLinkTaskDto
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.SearchFormLinkRequest
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

@UserScope
class FormRepository @Inject constructor(private val formsService: ZenvirenFormsService) {
    private data class Key(val fillFieldId: Int, val fillFormId: Int, val taskLinkId: Long)

    private val formLinks = ConcurrentHashMap<Key, FormLinkTaskDto>()

    fun getSavedFormLink(fillFormId: Int, fillFieldId: Int, taskLinkId: Long): FormLinkTaskDto? {
        return formLinks[Key(fillFieldId, fillFormId, taskLinkId)]
    }

    fun searchFormLink(searchFormId: Int, fillFormId: Int, fillFieldId: Int, maxItemCount: Int, searchText: String): Single<List<FormLinkTaskDto>> {
        return searchFormLink(SearchFormLinkRequest(searchFormId, fillFormId, fillFieldId,  maxItemCount, true, searchText, null))
    }

    fun getFormLink(searchFormId: Int, fillFormId: Int, fillFieldId: Int, taskId:Long) : Single<FormLinkTaskDto> {
        // Asks for exactly one task by its id; an empty result becomes a "Link not found" error.
        return searchFormLink(SearchFormLinkRequest(searchFormId, fillFormId, fillFieldId,  1, false, null, listOf(taskId))).map { tasks -> tasks.firstOrNull() ?: throw  RuntimeException("Link not found") }
    }

    private fun searchFormLink(request:SearchFormLinkRequest) : Single<List<FormLinkTaskDto>> {
        return formsService.searchFormLink(RequestData(request)).map {
            if (!it.isSuccessful) {
                throw Exception(it.message())
            }
            // Null tasks are dropped, and a non-null empty list still counts as success. A missing
            // body or task list fails with the server's message.
            val tasks = it.body()?.response?.tasks?.filterNotNull()
            if (tasks != null) {
                tasks.forEach { task -> formLinks[Key(fillFieldId = request.fillFieldId, fillFormId = request.fillFormId, taskLinkId = task.taskId)] = task }
                return@map tasks
            }
            throw Exception(it.body()?.message)
        }
    }
}

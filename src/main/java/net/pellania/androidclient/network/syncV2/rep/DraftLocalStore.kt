/*
 * Contract for keeping unsent task and note drafts under several kinds of key: draft id, form,
 * project, initial assignee and note id. Most keys have an add, a get with a nullable result and a
 * remove. Blog drafts only have an add.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.TaskDraft
import net.pellania.androidclient.data.TaskNoteDraft

interface DraftLocalStore {
    fun addTaskDraft(draft: TaskDraft)
    fun getTaskDraft(draftId: Long): TaskDraft?
    fun removeTaskDraft(draftId: Long)
    fun addTaskDraftWithForm(draft: TaskDraft)
    fun getTaskDraftWithForm(formId: Long): TaskDraft?
    fun removeTaskDraftWithForm(formId: Int)
    fun addTaskDraftForProject(draft: TaskDraft)
    fun getTaskDraftForProject(projectId: Int): TaskDraft?
    fun removeTaskDraftForProject(projectId: Int)
    fun addTaskNoteDraft(draft: TaskNoteDraft)
    fun getTaskNoteDraft(id: Long): TaskNoteDraft?
    fun removeNoteDraft(id: Long)
    fun addTaskDraftForBlog(draft: TaskDraft)
    fun addTaskDraftForInitialAssignee(draft: TaskDraft)
    fun getTaskDraftForInitialAssignee(initialAssigneeId: Int): TaskDraft?
    fun removeTaskDraftForInitialAssignee(initialAssigneeId: Int)
}

/*
 * Keeps one task's note drafts in memory, at most one per external source, loading them from the
 * cache controller on construction and writing them all back through saveNoteDrafts.
 * updateNoteDraft and removeNoteDraft change the map and the current source, and updateNoteDraft
 * also records the create date that saveNoteDrafts needs, so a save needs either a loaded draft or
 * an earlier update.
 */
package net.pellania.androidclient.newdesign.task.main

import java.util.Calendar

import net.pellania.androidclient.data.ExternalSource
import net.pellania.androidclient.data.NoteDraft
import net.pellania.androidclient.data.TaskNoteDraft
import net.pellania.androidclient.service.CacheController

class TaskDraftInteractor(private val cc: CacheController, private val taskId: Long)
{
    private var taskNoteDraft: TaskNoteDraft? = cc.getTaskNoteDraft(taskId)

    /**
     * Insertion-ordered, so the saved list follows the order in which each source first got a
     * draft.
     */
    private var listNoteDrafts: MutableMap<Int, NoteDraft> = LinkedHashMap()

    private var createDate: Calendar? = null

    private var currentExternalSource: ExternalSource? = null

    init {
        if (cc.getTaskNoteDraft(taskId) != null) {
            // If two stored drafts share a key, the later one replaces the earlier.
            listNoteDrafts = taskNoteDraft!!.listNoteDrafts.associateByTo(LinkedHashMap()) {
                getKey(
                    it
                )
            }
            createDate = taskNoteDraft!!.createDate
            currentExternalSource = taskNoteDraft!!.lastExternalSource
        }
    }

    fun setCurrentCommentSource(externalSource: ExternalSource?) {
        currentExternalSource = externalSource
    }

    fun draftsListIsEmpty(): Boolean {
        return listNoteDrafts.isEmpty()
    }

    //we store drafts in map using externalSource number(id) as a key
    private fun getKey(draft: NoteDraft): Int =
        //noinspection ConstantConditions
        draft.externalSource?.dataSource ?: DEFAULT_EXTERNAL_SOURCE

    fun getCurrentExternalSourceNoteDraft(): ExternalSource? = currentExternalSource

    /**
     * A draft whose source has dataSource 3 replaces any draft at key 3, and one with no source
     * goes to key -1.
     */
    fun updateNoteDraft(draft: NoteDraft) {
        //note, we have a single draft per-external source
        listNoteDrafts[getKey(draft)] = draft
        createDate = draft.createDate
        currentExternalSource = draft.externalSource
    }

    fun getNoteDraft(dataSource: Int?): NoteDraft? =
        listNoteDrafts[dataSource ?: DEFAULT_EXTERNAL_SOURCE]

    fun removeNoteDraft(source: ExternalSource?) {

        //noinspection ConstantConditions
        listNoteDrafts.remove(source?.dataSource ?: DEFAULT_EXTERNAL_SOURCE)
        // Cleared even when the removed source is not the current one.
        currentExternalSource = null
    }

    fun saveNoteDrafts() {
        // Copies the map values into a new list in map order.
        taskNoteDraft =
            TaskNoteDraft(taskId, ArrayList(listNoteDrafts.values), createDate!!, currentExternalSource)
        cc.addTaskNoteDraft(taskNoteDraft!!)
    }

    companion object
    {
        private const val DEFAULT_EXTERNAL_SOURCE = -1
    }
}

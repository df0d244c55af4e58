/*
 * Packs a picked task into a result intent and reads it back, with unpacking falling back to id 0
 * and empty text.
 */
package net.pellania.androidclient.newdesign.select_form_link

import android.content.Intent

object SelectedTaskIntentMapper {
    const val SELECT_FORM_LINK_ACTION = "SELECT_FORM_LINK_ACTION"

    private const val TASK_ID_ARG_KEY = "TASK_ID_ARG_KEY"

    private const val TASK_SUBJECT_ARG_KEY = "TASK_SUBJECT_ARG_KEY"

    @JvmStatic
    fun packSelectedTask(intent: Intent, selectedTask: SelectedTask) {
        intent.putExtra(TASK_ID_ARG_KEY, selectedTask.id)
        intent.putExtra(TASK_SUBJECT_ARG_KEY, selectedTask.subject)
    }

    @JvmStatic
    fun unpackSelectedTask(intent: Intent): SelectedTask {
        return SelectedTask(
            intent.getLongExtra(TASK_ID_ARG_KEY, 0L),
            intent.getStringExtra(TASK_SUBJECT_ARG_KEY) ?: ""
        )
    }

    /**
     * Positive only when a task id was packed, which the back-press and zero-id intents lack.
     */
    @JvmStatic
    fun isPositiveResult(intent: Intent): Boolean = intent.hasExtra(TASK_ID_ARG_KEY)
}

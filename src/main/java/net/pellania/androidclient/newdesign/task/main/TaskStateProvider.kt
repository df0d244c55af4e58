package net.pellania.androidclient.newdesign.task.main

/**
 * Exposes an integer state plus flags for form or comment editing and file or note selection.
 */
interface TaskStateProvider
{
    val state: Int
    val isEditingForm: Boolean
    val isEditingComment: Boolean
    val isSelectingFiles: Boolean
    val isSelectingNote: Boolean
}

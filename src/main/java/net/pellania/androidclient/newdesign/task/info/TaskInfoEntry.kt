/*
 * Models the row kinds of a task info list: each subclass passes its own fixed integer to the
 * sealed base, so code holding any entry can branch on viewType alone.
 */
package net.pellania.androidclient.newdesign.task.info

import net.pellania.androidclient.data.Person

sealed class TaskInfoEntry(val viewType: Int) {
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_WATCHER = 2
        const val TYPE_APPROVAL = 3
        const val TYPE_ADD_WATCHER = 4
        const val TYPE_ADD_APPROVAL = 5
    }

    data class Header(val title: String, val current : Boolean? =  null) : TaskInfoEntry(TYPE_HEADER)

    data class Watcher(val watcher: Person, val state: Int, val hideOptions: Boolean) : TaskInfoEntry(TYPE_WATCHER)

    data class Approval(val approval: Person, val step: Int, val state: Int, val hideOptions: Boolean) : TaskInfoEntry(TYPE_APPROVAL)

    /**
     * Declared as an object because it carries no data, unlike AddApproval, which keeps a step.
     */
    object AddWatcher : TaskInfoEntry(TYPE_ADD_WATCHER)

    data class AddApproval(val step: Int) : TaskInfoEntry(TYPE_ADD_APPROVAL)
}

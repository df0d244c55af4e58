/*
 * A checkable entry that also carries the ids of its tasks.
 */
package net.pellania.androidclient.ui.task_list

interface CheckableGroup : Checkable {
    val taskIds: List<Long>

}

/*
 * A checkable entry tied to one task through its id.
 */
package net.pellania.androidclient.ui.task_list

interface CheckableTask : Checkable {
    val taskId: Long
}

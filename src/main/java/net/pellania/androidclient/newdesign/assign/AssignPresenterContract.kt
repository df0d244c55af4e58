/*
 * Callbacks the assign view forwards to its presenter.
 */
package net.pellania.androidclient.newdesign.assign

interface AssignPresenterContract {
    fun onTaskAssignToButtonClick()
    fun onRemoveAssigneeClicked()
    fun onAssigneeSelected(assigneeId: Int)
}

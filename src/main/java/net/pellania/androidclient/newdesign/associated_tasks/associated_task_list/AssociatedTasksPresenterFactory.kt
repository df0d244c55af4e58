/*
 * Creates AssociatedTaskListPresenterImpl for a ViewModelProvider from the stored values and
 * throws UnsupportedOperationException for any other class.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.TaskCalculator

internal class AssociatedTasksPresenterFactory constructor(
    private val userId: Int,
    private val taskId: Long,
    private val taskCalculator: TaskCalculator
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(AssociatedTaskListPresenterImpl::class.java)) {
            // taskId is passed before userId, the reverse of this constructor's order.
            AssociatedTaskListPresenterImpl(taskId, userId, taskCalculator) as T
        } else throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
    }
}

/*
 * Builds AssociatedSmallerTaskListPresenterImpl for a ViewModelProvider, passing on all seven
 * stored values. Asking for any class the presenter cannot be assigned to throws
 * UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

internal class AssociatedSmallerTasksPresenterFactory constructor(
    private val accountKey: AccountKey,
    private val taskId: Long,
    private val cc: CacheController,
    private val taskCalculator: TaskCalculator,
    private val adapter: AssociatedTasksAdapter,
    private val taskCreationAllowed: Boolean,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    /**
     * The cast is sound because T is a supertype of the presenter class whenever isAssignableFrom
     * passes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(AssociatedSmallerTaskListPresenterImpl::class.java)) {
            // taskId comes before accountKey here, unlike in this factory's constructor, and the
            // order must match the presenter's parameters.
            AssociatedSmallerTaskListPresenterImpl(
                taskId,
                accountKey,
                cc,
                taskCalculator,
                adapter,
                taskCreationAllowed,
                broadcaster
            ) as T
        } else throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
    }
}

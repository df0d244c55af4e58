/*
 * Builds RemindMenuPresenter for the lifecycle ViewModelProvider. It carries the chosen day, task
 * id, flags and helpers from the caller into the presenter's constructor.
 */
package net.pellania.androidclient.newdesign.remind

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.Calendar

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator

class RemindMenuPresenterFactory constructor(private val selectedDay: Calendar,
                                             private val taskId: Long,
                                             private val showCancelSnackbar: Boolean,
                                             private val isTimeSet: Boolean,
                                             private val syncInteractor: SyncInteractor,
                                             private val taskCalculator: TaskCalculator,
                                             private val broadcaster: Broadcaster) : ViewModelProvider.Factory
{
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Any class the presenter can be assigned to gets a new presenter, and every other class
        // throws. The sync and calculator arguments are passed in the presenter's order, which
        // differs from this constructor's.
        if (modelClass.isAssignableFrom(RemindMenuPresenter::class.java)) {

            return RemindMenuPresenter(selectedDay, taskId, showCancelSnackbar, isTimeSet, taskCalculator, syncInteractor, broadcaster) as T

        }

        throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
    }
}

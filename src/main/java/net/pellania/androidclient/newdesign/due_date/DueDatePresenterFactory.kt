package net.pellania.androidclient.newdesign.due_date

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands the due date to the presenter only when the provider creates a new instance.
 */
class DueDatePresenterFactory(private val dueDate: DueDateResult) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(DueDatePresenter::class.java) -> DueDatePresenter(dueDate) as T
            else -> throw IllegalAccessError("Unable to create class of $modelClass from DueDatePresenterFactory")
        }
    }
}

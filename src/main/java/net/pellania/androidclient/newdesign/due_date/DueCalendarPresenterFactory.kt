/*
 * Builds a DueCalendarPresenter with the given initial date for the lifecycle ViewModel provider.
 * Any other requested class makes create throw.
 */
package net.pellania.androidclient.newdesign.due_date

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.Calendar

class DueCalendarPresenterFactory(private val initialDate: Calendar? = null) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The unchecked cast holds because this branch runs only when T is
            // DueCalendarPresenter or a supertype of it.
            modelClass.isAssignableFrom(DueCalendarPresenter::class.java) -> DueCalendarPresenter(initialDate) as T
            else -> throw IllegalAccessError("Unable to create class of $modelClass from DueCalendarPresenterFactory")
        }
    }
}

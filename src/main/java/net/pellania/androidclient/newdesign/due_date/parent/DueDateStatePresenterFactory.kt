/*
 * Lets a ViewModel provider build a DueDateStatePresenter with no arguments; any class it cannot
 * produce ends in UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.due_date.parent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class DueDateStatePresenterFactory: ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of the presenter, such as ViewModel itself.
        if (modelClass.isAssignableFrom(DueDateStatePresenter::class.java) && modelClass.constructors.isNotEmpty())
            return DueDateStatePresenter() as T

        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

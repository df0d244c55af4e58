/*
 * Creates a DueDateValuePresenter for the lifecycle ViewModel provider. For any other requested
 * type it throws UnsupportedOperationException naming that class.
 */
package net.pellania.androidclient.newdesign.due_date

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DueDateValuePresenterFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(DueDateValuePresenter::class.java) -> {
                when {
                    // Runs only when the class exposes at least one public constructor. Otherwise
                    // it throws the same exception as for an unknown class.
                    modelClass.constructors.isNotEmpty() -> DueDateValuePresenter() as T
                    else -> {
                        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
                    }
                }
            }
            else -> {
                throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }

}

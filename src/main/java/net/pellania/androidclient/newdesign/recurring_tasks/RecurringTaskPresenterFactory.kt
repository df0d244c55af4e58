/*
 * Supplies a ViewModelProvider with a RecurringTaskPresenter built from the initial rule, end date
 * and due-date value this factory holds; a request for any other class throws
 * UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.Calendar
import net.pellania.androidclient.data.RuleData

class RecurringTaskPresenterFactory(
    private val initialRuleData: RuleData? = null,
    private val initialEndDate: Calendar? = null,
    private val initialDueDate: Int = 0
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when modelClass is RecurringTaskPresenter or one of its supertypes, which is what
        // makes the unchecked cast to T hold.
        if (modelClass.isAssignableFrom(RecurringTaskPresenter::class.java)) {
            return RecurringTaskPresenter(
                initialRuleData, initialEndDate, initialDueDate
            ) as T
        }
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

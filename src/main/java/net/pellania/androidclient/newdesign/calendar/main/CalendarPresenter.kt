/*
 * Keeps the calendar screen's state in a ViewModel so it outlives view recreation: currentDate
 * starts at creation time and changes only through onDateChanged. onViewReady fills each newly
 * attached view, user events go straight back to the view, and as Boundary it lets sub-views and
 * the chooser dialog move the date or open a task.
 */
package net.pellania.androidclient.newdesign.calendar.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.Calendar

import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.CacheController

class CalendarPresenter(
    private val userId: Int,
    private val formId: Long,
    private val cacheController: CacheController
): PresenterBase<CalendarContract.View>(), CalendarContract.Presenter, CalendarContract.Boundary {
    private var currentDate = Calendar.getInstance()

    override fun onViewReady(view: CalendarContract.View) {
        super.onViewReady(view)

        // If the form is not in the cache the method stops here, so the view gets no date, title
        // or sub-view and hideLoading is not called.
        val form = cacheController.getForm(formId, true) ?: return

        // Start from currentDate, so a recreated view shows the month the user chose earlier.
        mView?.setDate(currentDate)
        mView?.setFormTitle(form)
        mView?.hideLoading()

        mView?.showTimeSpan(currentDate, CalendarContract.TimeSpanType.MONTH)
    }

    override fun onTimeSpanTypeChanged(type: CalendarContract.TimeSpanType) {
        mView?.showTimeSpan(currentDate, type)
    }

    override fun onChooseMonthAndYearClicked() {
        mView?.showChooseMonthAndYear(currentDate)
    }

    override fun onNewFormClicked() {
        mView?.startNewFormCreation()
    }

    override fun onCloseClicked() {
        mView?.close()
    }

    override fun openTask(taskId: Int) {
        mView?.openTask(taskId)
    }

    override fun onDateChanged(calendar: Calendar) {
        // The caller's Calendar object itself is kept, not copied, so later changes to it also
        // change currentDate.
        currentDate = calendar
        mView?.setDate(currentDate)
    }

    class Factory(
        private val userId: Int,
        private val formId: Long,
        private val cacheController: CacheController
    ): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes such as ViewModel; any other requested
            // class throws UnsupportedOperationException.
            if (modelClass.isAssignableFrom(CalendarPresenter::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return CalendarPresenter(
                    userId,
                    formId,
                    cacheController
                ) as T
            }

            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
    }
}

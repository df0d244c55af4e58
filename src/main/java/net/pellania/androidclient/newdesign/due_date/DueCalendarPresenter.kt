/*
 * Holds the date chosen on a calendar and pushes it to the attached view when the view becomes
 * ready and when a new date is selected.
 */
package net.pellania.androidclient.newdesign.due_date

import java.util.Calendar

import net.pellania.androidclient.newdesign.arch.PresenterBase

class DueCalendarPresenter(initialDate: Calendar? = null) : PresenterBase<DueCalendarView>() {

    /**
     * Falls back to the current moment when no initial date is given.
     */
    private var currentDate = initialDate ?: Calendar.getInstance()

    override fun onViewReady(view: DueCalendarView) {
        super.onViewReady(view)
        mView?.setDate(currentDate)
    }

    fun onDateSelected(newDate: Calendar) {
        currentDate = newDate
        mView?.setDate(currentDate)
    }
}

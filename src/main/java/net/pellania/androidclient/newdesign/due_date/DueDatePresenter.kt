/*
 * Edits one DueDateResult in place in response to panel clicks and picker input, and pushes the
 * whole result back to the view after each change. The view shows either the date selector or the
 * time selector, and each switch hides one selector before showing the other. Adding a time marks
 * the result as timed, while removing it clears both the time flag and the duration.
 */
package net.pellania.androidclient.newdesign.due_date

import java.util.Calendar
import java.util.TimeZone

import net.pellania.androidclient.newdesign.arch.PresenterBase

class DueDatePresenter(private val dueDate: DueDateResult) : PresenterBase<DueDateView>() {

    override fun onViewReady(view: DueDateView) {
        super.onViewReady(view)
        mView?.apply {
            hideSelectTimeComponent()
            showSelectDateComponent()
            setDueDate(dueDate)
        }
    }

    fun onTimePanelClicked() {
        mView?.apply {
            hideSelectDateComponent()
            showSelectTimeComponent()
        }
    }

    fun onDatePanelClicked() {
        mView?.apply {
            hideSelectTimeComponent()
            showSelectDateComponent()
        }
    }

    fun onAddTimePanelClicked() {
        dueDate.isTimeSet = true
        // Only the hour is taken from the current clock, so the minutes and other date fields keep
        // their values.
        dueDate.date[Calendar.HOUR_OF_DAY] = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        mView?.apply {
            setDueDate(dueDate)
            hideSelectDateComponent()
            showSelectTimeComponent()
        }
    }

    fun onRemoveTimeClicked() {
        dueDate.isTimeSet = false
        dueDate.duration = 0
        mView?.apply {
            setDueDate(dueDate)
            hideSelectTimeComponent()
            showSelectDateComponent()
        }
    }

    fun onDateSelected(newDate: Calendar) {
        // Only the year and day of year are copied, so an hour and minute already chosen are kept.
        dueDate.date[Calendar.YEAR] = newDate[Calendar.YEAR]
        dueDate.date[Calendar.DAY_OF_YEAR] = newDate[Calendar.DAY_OF_YEAR]
        mView?.setDueDate(dueDate)
    }

    fun onStartHourSelected(hour: Int) {
        dueDate.date[Calendar.HOUR_OF_DAY] = hour
        mView?.setDueDate(dueDate)
    }

    /**
     * Converts a 12-hour pick to the 0-23 range: 3 PM gives 15, 12 PM stays 12, 12 AM gives 0, and
     * 7 AM stays 7.
     */
    fun onStartHourSelected(hour: Int, isPm: Boolean) {
        if (isPm) {
            onStartHourSelected(if (hour != 12) hour + 12 else hour)
        } else {
            onStartHourSelected(if (hour == 12) hour - 12 else hour)
        }
    }

    fun onStartMinuteSelected(minute: Int) {
        dueDate.date[Calendar.MINUTE] = minute
        mView?.setDueDate(dueDate)
    }

    fun onAmPmSwitched(amPm: Int) {
        dueDate.date[Calendar.AM_PM] = amPm
        mView?.setDueDate(dueDate)
    }

    fun onTimeZoneSelected(timeZone: TimeZone) {
        // Sets the zone on the Calendar itself, not on the result's separate timeZone field.
        dueDate.date.timeZone = timeZone
        mView?.setDueDate(dueDate)
    }

    fun onDurationSelected(duration: Int) {
        dueDate.duration = duration
        mView?.setDueDate(dueDate)
    }
}

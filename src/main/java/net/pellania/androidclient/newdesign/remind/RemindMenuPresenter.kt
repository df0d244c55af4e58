/*
 * Holds the reminder time being picked for one task and turns view events into changes to it.
 * Quick picks and the hour, minute, AM/PM and date handlers all edit the shared selectedDay, and
 * each change goes back to the view through updateTime. Applying runs through remindOnDate. It
 * rejects past times with a toast; otherwise it asks the view to send the scheduled intent and may
 * broadcast a snackbar request. View calls use mView?., so with no view attached they do nothing,
 * while selectedDay still changes.
 */
package net.pellania.androidclient.newdesign.remind

import java.util.Calendar

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.resources.R

class RemindMenuPresenter(
    private var selectedDay: Calendar,
    private val taskId: Long,
    private val showCancelSnackbar: Boolean,
    private val isTimeSet: Boolean,
    private val taskCalculator: TaskCalculator,
    private val syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster)
    : PresenterBase<RemindMenuView>(), MvpContract.Presenter<RemindMenuView> {

    /**
     * Each quick pick overwrites selectedDay's time with a value TimeHelper derives from the
     * current instant, then applies at once, so a past result shows the toast and keeps the menu
     * open.
     */
    fun onRemindInThreeHours() {
        val now = Calendar.getInstance()
        selectedDay.time = TimeHelper.setHoursOffset(now, 3)
        onApplyClicked()
    }

    fun onRemindTomorrow() {
        val now = Calendar.getInstance()
        selectedDay.time = TimeHelper.setDaysOffset(now, 1)
        onApplyClicked()
    }

    fun onRemindThisWeekend() {
        val now = Calendar.getInstance()
        // Days from today to Saturday: on Wednesday (4) this is 7 - 4 = 3, and on Saturday it is
        // 0, so today is used.
        val daysToWeekend =  Calendar.SATURDAY - now.get(Calendar.DAY_OF_WEEK)

        selectedDay.time = TimeHelper.setDaysOffset(now, daysToWeekend)
        onApplyClicked()
    }

    fun onRemindNextMonday() {
        val now = Calendar.getInstance()
        val currentDay = now.get(Calendar.DAY_OF_WEEK)
        // Days to the coming Monday: on Wednesday (4) this is 9 - 4 = 5, and on Monday (2) it is
        // 7, a full week ahead.
        val daysToMonday =  (Calendar.SATURDAY-1 + 3  - currentDay)


        selectedDay.time = TimeHelper.setDaysOffset(now, daysToMonday)
        onApplyClicked()
    }

    fun onSwitchToPm() {
        mView?.switchToPm()

        // Only the AM_PM field changes, so 09:30 becomes 21:30 with the minutes kept.
        selectedDay[Calendar.AM_PM] = Calendar.PM
        updateDate(selectedDay)
    }

    fun onSwitchToAm() {
        mView?.switchToAm()

        selectedDay[Calendar.AM_PM] = Calendar.AM
        updateDate(selectedDay)
    }

    /**
     * Converts a 12-hour picker value to HOUR_OF_DAY: 3 PM gives 15, 12 PM stays 12, 12 AM gives 0
     * and 5 AM stays 5.
     */
    fun onHourValueChanged(hour: Int, isPm: Boolean) {
        if(isPm) {
            if(hour == 12)
                onHourValueChanged(hour)
            else
                onHourValueChanged(hour + 12)

        } else {
            if(hour == 12)
                onHourValueChanged(0)
            else
                onHourValueChanged(hour)
        }
    }

    fun onHourValueChanged(hour: Int) {
        selectedDay[Calendar.HOUR_OF_DAY] = hour
        updateDate(selectedDay)
    }

    fun onMinutesValueChanged(minutes: Int) {
        selectedDay[Calendar.MINUTE] = minutes
        updateDate(selectedDay)
    }

    fun onCalendarDateClicked(calendarWithDayAndMonth: Calendar) {
        //set selectedDay calendar to the date of datePicker
        //if it's not today then set time to 07:00
        //update time display
        selectedDay = calendarWithDayAndMonth
        val now = Calendar.getInstance()

        if(TimeHelper.dateIsToday(selectedDay, now, false)) {
            mView?.updateTime(selectedDay)
        }
        else {
            selectedDay[Calendar.HOUR_OF_DAY] = 7
            selectedDay[Calendar.MINUTE] = 0
            mView?.updateTime(selectedDay)
        }

    }

    private fun updateDate(calendar: Calendar) {
        mView?.updateTime(calendar)
    }

    fun onCloseClicked() {
        mView?.closeFragment()
    }

    /**
     * The menu closes only when the reminder was accepted.
     */
    fun onApplyClicked() {
        if(remindOnDate(selectedDay)) mView?.closeFragment()
    }

    fun onCancelSchedulingClicked() {
        // When taskId is 0, the sync call is skipped and a scheduled intent with time 0 is sent
        // instead. The menu closes in both cases.
        if(taskId != 0L)
            syncInteractor.cancelScheduling(taskId, taskCalculator)
        else
            mView?.sendScheduledIntent(taskId, 0)

        mView?.closeFragment()
    }

    private fun remindOnDate(remindDate: Calendar): Boolean {
        if(!checkRemindDate(remindDate)) {
            mView?.showToast(R.string.nd_task_remind_on_time_passed)
            return false
        }

        mView?.sendScheduledIntent(taskId, remindDate.timeInMillis)
        if(showCancelSnackbar)
            broadcaster.sendShowSnackbarReminderSetForTask(taskId)

        return true
    }

    private fun checkRemindDate(remindDate: Calendar): Boolean {
        val now = Calendar.getInstance()
        // A time equal to now counts as valid, and only strictly earlier times fail.
        return !remindDate.before(now)
    }

    override fun onViewReady(view: RemindMenuView) {
        // The base class runs first. Then the view gets the cancel visibility, the time and the
        // focused day from the constructor state.
        super.onViewReady(view)

        view.setCancelVisibility(isTimeSet)
        view.updateTime(selectedDay)
        view.setFocusDay(selectedDay)
    }
}

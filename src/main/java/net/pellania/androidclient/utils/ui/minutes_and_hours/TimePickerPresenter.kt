/*
 * Keeps the picker's selected time in one Calendar, updates it from view callbacks or the two
 * setters, and pushes it to the view through onRequestTime. Attaching a view triggers that push at
 * once, so the view shows whatever time was set before it attached. Hours are stored as 12-hour or
 * 24-hour values depending on what the view's isAmPm reports.
 */
package net.pellania.androidclient.utils.ui.minutes_and_hours

import java.util.Calendar

import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.utils.toInt

class TimePickerPresenter : PresenterBase<TimePickerView>() {

    private var currentTime: Calendar = Calendar.getInstance()

    override fun onViewReady(view: TimePickerView) {
        super.onViewReady(view)
        onRequestTime()
    }

    fun setCurrentTime(newHoursOfTheDay: Int, newMinutes: Int) {
        currentTime.set(Calendar.HOUR_OF_DAY, newHoursOfTheDay)
        currentTime.set(Calendar.MINUTE, newMinutes)
    }

    fun setCurrentTime(newHour: Int, newMinutes: Int, isPm: Boolean) {
        currentTime.set(Calendar.AM_PM, isPm.toInt())
        currentTime.set(Calendar.HOUR, newHour)
        currentTime.set(Calendar.MINUTE, newMinutes)
    }


    fun onHoursChanged(hour: Int) {

        // With no view attached the hour format is unknown, so the hour is ignored.
        val view = mView ?: return

        if (view.isAmPm()) {
            currentTime.set(Calendar.HOUR, hour)
        } else {
            currentTime.set(Calendar.HOUR_OF_DAY, hour)
        }
    }

    fun onMinutesChanged(minutes: Int) {
        currentTime.set(Calendar.MINUTE, minutes)
    }

    fun onAmPmChanged(isPm: Boolean) {
        currentTime.set(Calendar.AM_PM, isPm.toInt())
    }

    fun onRequestTime() {
        mView?.setHourAndMinutes(currentTime)
    }

    fun onHoursAndMinutesChanged(hour: Int, minutes: Int, isPm: Boolean) {
        onHoursChanged(hour)
        onAmPmChanged(isPm)
        onMinutesChanged(minutes)
    }
}

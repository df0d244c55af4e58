/*
 * Defines what a time picker view must show and gives default ways to fill it from a Calendar or
 * from raw 24-hour or 12-hour values. The extension functions build a Calendar from their inputs
 * and pass it to setHourAndMinutes, which splits it back into fields based on the hour format of
 * the device locale.
 */
package net.pellania.androidclient.utils.ui.minutes_and_hours

import java.util.Calendar

import net.pellania.androidclient.P
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.utils.toInt

interface TimePickerView : MvpContract.View {

    fun setAmPm(isPm: Boolean)
    fun setHours(hours: Int)
    fun setMinutes(minutes: Int)

    fun setHourAndMinutes(hours: Int, minutes: Int, isPm : Boolean) {
        setHours(hours)
        setMinutes(minutes)
        setAmPm(isPm)
    }

    fun setHourAndMinutes(time: Calendar) {

        // In 12-hour mode Calendar.HOUR runs from 0 to 11, so noon and midnight reach setHours as
        // 0.
        if (isAmPm()) {
            setHours(time.get(Calendar.HOUR))
            setAmPm(time.get(Calendar.AM_PM) == Calendar.PM)
        } else
            setHours(time.get(Calendar.HOUR_OF_DAY))

        setMinutes(time.get(Calendar.MINUTE))
    }

    fun isAmPm() = !TimeHelper.is24HourView(P.getApp().resources.configuration.locale)

}

fun TimePickerView.setHoursAndMinutesFrom24HourFormat(hours: Int, minutes: Int) {
    setHourAndMinutes(Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hours)
        set(Calendar.MINUTE, minutes)
    })
}

fun TimePickerView.setHoursAndMinutesFrom12HourFormat(hours: Int, minutes: Int, isPm: Boolean) {
    setHourAndMinutes(Calendar.getInstance().apply {
        set(Calendar.HOUR, hours)
        set(Calendar.AM_PM, isPm.toInt())
        set(Calendar.MINUTE, minutes)
    })
}

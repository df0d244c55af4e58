package net.pellania.androidclient.utils.ui.minutes_and_hours

import java.util.Calendar

import net.pellania.androidclient.P
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.arch.MvpContract

interface TimePickerView : MvpContract.View {

    fun setAmPm(isPm: Boolean)
    fun setHours(hours: Int)
    fun setMinutes(minutes: Int)

    /**
     * Hours, minutes, then AM/PM.
     */
    fun setHourAndMinutes(hours: Int, minutes: Int, isPm : Boolean) {
        setHours(hours)
        setMinutes(minutes)
        setAmPm(isPm)
    }

    fun setHourAndMinutes(time: Calendar) {

        // In 12-hour mode HOUR is 0 to 11, so noon and midnight reach the view as 0 together with
        // the AM/PM flag.
        if (isAmPm()) {
            setHours(time.get(Calendar.HOUR))
            setAmPm(time.get(Calendar.AM_PM) == Calendar.PM)
        } else
            setHours(time.get(Calendar.HOUR_OF_DAY))

        setMinutes(time.get(Calendar.MINUTE))
    }

    /**
     * Reads the app locale on every call, so the mode follows a locale change without restarting
     * the view.
     */
    fun isAmPm() = !TimeHelper.is24HourView(P.getApp().resources.configuration.locale)

}

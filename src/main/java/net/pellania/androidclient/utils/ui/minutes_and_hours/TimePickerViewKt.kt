@file:JvmName("TimePickerViewKt")

package net.pellania.androidclient.utils.ui.minutes_and_hours

import java.util.Calendar

import net.pellania.androidclient.utils.toInt

/**
 * Builds a fresh Calendar on the current date, so only hour and minute from the arguments matter.
 */
fun TimePickerView.setHoursAndMinutesFrom24HourFormat(hours: Int, minutes: Int) {
    setHourAndMinutes(Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hours)
        set(Calendar.MINUTE, minutes)
    })
}

/**
 * Hours are expected as 0 to 11; 12 rolls into the next half of the day, e.g. 12 PM becomes 0 AM
 * of the next day.
 */
fun TimePickerView.setHoursAndMinutesFrom12HourFormat(hours: Int, minutes: Int, isPm: Boolean) {
    setHourAndMinutes(Calendar.getInstance().apply {
        set(Calendar.HOUR, hours)
        set(Calendar.AM_PM, isPm.toInt())
        set(Calendar.MINUTE, minutes)
    })
}

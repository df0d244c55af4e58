/*
 * Converts between the calendar model's dates and java.util.Calendar, and counts days relative to
 * a given weekday.
 */
package net.pellania.calendar

import java.util.Calendar
import java.util.GregorianCalendar

import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.model.CalendarDayOfWeek
import net.pellania.common.TimeUtils

fun CalendarDate.toCalendar(): Calendar {
    // The time of day keeps the value from the moment of this call.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    // CalendarDate months are shifted down by one because Calendar.MONTH counts January as 0.
    calendar.set(Calendar.MONTH, month - 1)
    calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth())
    // Reading the time makes the calendar recompute its fields
    val timeInMillis = calendar.timeInMillis
    return calendar
}

fun Calendar.getDayOfEpoch(): Long {
    // A non-Gregorian calendar is replaced by a Gregorian one set to the same instant, so the
    // year, month and day passed on are Gregorian.
    val calendar = (this as? GregorianCalendar) ?: GregorianCalendar()
    calendar.timeInMillis = this.timeInMillis

    return TimeUtils.toEpochDay(
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
        calendar.isLeapYear(calendar.get(Calendar.YEAR))
    )

}

fun CalendarDate.betweenBefore(dayOfWeek: CalendarDayOfWeek) : Long {
    return ((this.getDayOfWeek().minus(dayOfWeek.getValue().toLong())).getValue() % 7).toLong()
}

fun CalendarDate.betweenAfter(dayOfWeek: CalendarDayOfWeek) : Long {
    return (7 - (this.getDayOfWeek().minus(dayOfWeek.getValue().toLong())).getValue()).toLong()
}

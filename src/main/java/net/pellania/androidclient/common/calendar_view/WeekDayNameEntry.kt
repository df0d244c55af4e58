/*
 * Header cell with one weekday name, built from TimeHelper.getWeekNames.
 */
package net.pellania.androidclient.common.calendar_view

data class WeekDayNameEntry(
        val weekDayName: String
): CalendarMonthEntry(){
    override val type: Type = Type.WEEK_DAY_NAME
}

/*
 * A single day cell in the month grid: its date and display flags. CalendarMonthView changes the
 * var flags in place to track selection.
 */
package net.pellania.androidclient.common.calendar_view

import java.util.Calendar

data class MonthDayNameEntry(
        val calendarDate: Calendar,
        val isFromCurrentMonth: Boolean = false,
        val isWeekEndDay: Boolean = false,
        val isToday: Boolean = false,
        val hasTasks: Boolean = false,
        var isSelected: Boolean = false,
        var isSelectable: Boolean = true,
        var isEnabled: Boolean = true
):CalendarMonthEntry() {
    override val type: Type = Type.MONTH_DAY_NAME
}

/*
 * Tells DiffUtil how to match calendar entries across list updates. Month headers match by name,
 * day cells by calendar day plus selection state, and content equality relies on the entries'
 * equals.
 */
package net.pellania.androidclient.newdesign.remind

import androidx.recyclerview.widget.DiffUtil
import net.pellania.androidclient.common.calendar_view.CalendarDayMapper
import net.pellania.androidclient.common.calendar_view.CalendarMonthEntry
import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.common.calendar_view.MonthNameEntry

class CalendarDayDiffer : DiffUtil.ItemCallback<CalendarMonthEntry>() {

    override fun areItemsTheSame(
        oldItem: CalendarMonthEntry,
        newItem: CalendarMonthEntry
    ): Boolean {
        return when {
            oldItem is MonthNameEntry && newItem is MonthNameEntry -> {
                oldItem.monthName == newItem.monthName
            }
            // Because isSelected is part of identity, selecting a day makes DiffUtil treat the old
            // and new cells as different items, a removal plus an insertion, not a content change.
            oldItem is MonthDayNameEntry && newItem is MonthDayNameEntry -> {
                oldItem.isSelected == newItem.isSelected &&
                        CalendarDayMapper.isTheSameDay(
                            oldItem.calendarDate,
                            newItem.calendarDate
                        )
            }
            else -> false
        }
    }

    override fun areContentsTheSame(
        oldItem: CalendarMonthEntry,
        newItem: CalendarMonthEntry
    ): Boolean {
        return oldItem == newItem
    }
}

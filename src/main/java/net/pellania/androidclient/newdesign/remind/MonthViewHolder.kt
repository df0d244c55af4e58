/*
 * View holder for a month header row; it shows the entry's month name.
 */
package net.pellania.androidclient.newdesign.remind

import net.pellania.androidclient.common.calendar_view.CalendarMonthEntry
import net.pellania.androidclient.common.calendar_view.MonthNameEntry
import net.pellania.androidclient.databinding.VhMonthCalendarMonthNameBinding
import net.pellania.androidclient.ui.view.BaseViewHolder

internal class MonthViewHolder(
    private val binding: VhMonthCalendarMonthNameBinding
) : BaseViewHolder<CalendarMonthEntry>(binding.root) {

    override fun bind(entry: CalendarMonthEntry) {
        super.bind(entry)
        // Non-header entries are ignored and leave any previous text in place.
        if (entry !is MonthNameEntry) {
            return
        }
        binding.calendarMonthTv.text = entry.monthName

    }
}

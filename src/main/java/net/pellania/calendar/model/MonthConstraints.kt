/*
 * Numbers the months from start: position n is start plus n months, and getPosition counts whole
 * months back.
 */
package net.pellania.calendar.model

internal class MonthConstraints(private val start: CalendarDate, end: CalendarDate) : CalendarConstraints {

    override val span: Int = start.monthsUntil(end).toInt() + 1

    override fun getPosition(date: CalendarDate): Int {
        return start.monthsUntil(date).toInt()
    }

    override fun getDate(position: Int): CalendarDate {
        return start.plusMonths(position.toLong())
    }
}

/*
 * Numbers whole weeks from firstWeekDay, which is start moved back by betweenBefore days. getDate
 * steps n weeks forward from it, and getPosition counts whole weeks from it.
 */
package net.pellania.calendar.model

import net.pellania.calendar.betweenAfter
import net.pellania.calendar.betweenBefore

internal class WeekConstraints(firstDayOfWeek: CalendarDayOfWeek, start: CalendarDate, end: CalendarDate) : CalendarConstraints {

    private val firstWeekDay = start.minusDays(start.betweenBefore(firstDayOfWeek))
    /**
     * Computed on first read without locking; the end is moved forward by betweenAfter relative to
     * the weekday six after firstDayOfWeek before whole weeks are counted.
     */
    override val span by lazy(LazyThreadSafetyMode.NONE) {
        val endOfPeriod = end.plusDays(end.betweenAfter(firstDayOfWeek.plus(6)))
        firstWeekDay.weeksUntil(endOfPeriod).toInt() + 1
    }



    override fun getPosition(date: CalendarDate): Int {
        return firstWeekDay.weeksUntil(date).toInt()
    }

    override fun getDate(position: Int): CalendarDate {
        return firstWeekDay.plusWeeks(position.toLong())
    }

}

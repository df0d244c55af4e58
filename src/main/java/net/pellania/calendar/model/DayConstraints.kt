/*
 * Lays out the days from start to end as consecutive positions, padded by startOffset slots before
 * and endOffset slots after, so that a month fills whole weeks. getPosition and getDate are
 * inverses of each other, and padding positions resolve to days of the neighbouring months.
 */
package net.pellania.calendar.model

class DayConstraints(val start: CalendarDate, val end: CalendarDate, private val startOffset: Int, endOffset: Int) :
    CalendarConstraints {

    /**
     * Padding on both sides plus every day from start to end inclusive.
     */
    override val span: Int = startOffset + endOffset + start.daysUntil(end).toInt() + 1

    fun isWithinBoundaries(date: CalendarDate): Boolean {
        return !date.isBefore(start) && !date.isAfter(end)
    }

    override fun getPosition(date: CalendarDate): Int {
        return start.daysUntil(date).toInt() + startOffset
    }

    override fun getDate(position: Int): CalendarDate {
        return start.plusDays(position - startOffset.toLong())
    }

    override fun toString(): String {
        return "DayConstraints(start=$start, end=$end)"
    }

    companion object {

        fun createMonthPeriod(dayInMonth: CalendarDate, firstDayOfWeek: CalendarDayOfWeek): DayConstraints {
            val startOfMonth = CalendarDate.of(dayInMonth.year, dayInMonth.month, 1)
            // Days between the week's first day and the 1st: a month starting on Wednesday with
            // MONDAY first gives (3 + 7 - 1) % 7 = 2.
            val startOffset = (startOfMonth.getDayOfWeek().getValue() + 7 - firstDayOfWeek.getValue()) % 7
            val endOfMonth = startOfMonth.plusDays(startOfMonth.lengthOfMonth() - 1L)
            // A 31-day month with startOffset 2 gives (7 - 33 % 7) % 7 = 2, so span is 35. When the
            // month fills whole weeks, this is 0.
            val endOffset = (7 - (startOfMonth.lengthOfMonth() + startOffset) % 7) % 7

            return DayConstraints(startOfMonth, endOfMonth, startOffset, endOffset)
        }

        fun createWeekPeriod(dayInWeek: CalendarDate, firstDayOfWeek: CalendarDayOfWeek): DayConstraints {
            // Steps back to the latest firstDayOfWeek on or before dayInWeek, giving seven days
            // with no padding.
            val date = dayInWeek.minusDays(((dayInWeek.getDayOfWeek().getValue() + 7 - firstDayOfWeek.getValue()) % 7).toLong())
            return DayConstraints(date, date.plusDays(6), 0, 0)
        }
    }
}

/*
 * Maps calendar dates to and from integer positions within a fixed range, with span giving the
 * number of positions; the companion builds month-based and week-based implementations over fixed
 * bounds.
 */
package net.pellania.calendar.model

interface CalendarConstraints {
    val span: Int
    fun getDate(position: Int): CalendarDate
    fun getPosition(date: CalendarDate): Int

    companion object {
        internal fun createForMonth(): CalendarConstraints {
            return MonthConstraints(CalendarDate.of(1922,1, 1), CalendarDate.of(2122, 12, 31))
        }

        internal fun createForWeek(firstDayOfWeek: Int): CalendarConstraints {
            return WeekConstraints(toDayOfWeek(firstDayOfWeek), CalendarDate.of(1922,1, 5), CalendarDate.of(2122, 12, 31))
        }

        /**
         * Maps 1 to SUNDAY and 2 to MONDAY through 7 to SATURDAY, e.g. (1 + 5) % 7 + 1 = 7.
         */
        private fun toDayOfWeek(dayOfWeek: Int): CalendarDayOfWeek {
            return CalendarDayOfWeek.of((dayOfWeek + 5) % 7 + 1)
        }
    }
}

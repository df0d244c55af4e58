/*
 * Seven weekdays from MONDAY to SUNDAY with values 1 to 7 and modular day arithmetic; of and
 * ofJavaDate turn integers into constants.
 */
package net.pellania.calendar.model

enum class CalendarDayOfWeek {
    MONDAY,  // 1
    TUESDAY,  // 2
    WEDNESDAY,  // 3
    THURSDAY,  // 4
    FRIDAY,  // 5
    SATURDAY,  // 6
    SUNDAY;

    fun getValue(): Int {
        return ordinal + 1
    }

    fun plus(days: Long): CalendarDayOfWeek {
        // days % 7 lies in -6..6, so adding 7 keeps the index positive: SUNDAY plus 2 gives (6 +
        // 9) % 7 = 1, TUESDAY.
        val calcDays = (days % 7).toInt()
        return ENUMS[(ordinal + (calcDays + 7)) % 7]
    }

    fun minus(days: Long): CalendarDayOfWeek {
        // Reducing before negating avoids overflow on Long.MIN_VALUE.
        return plus(-(days % 7))
    }

    companion object {
        private val ENUMS: Array<out CalendarDayOfWeek> = values()

        fun of(dayOfWeek: Int): CalendarDayOfWeek {
            if (dayOfWeek < 1 || dayOfWeek > 7) {
                throw IllegalArgumentException("Invalid value for DayOfWeek: $dayOfWeek")
            }
            return ENUMS[dayOfWeek - 1]
        }

        fun ofJavaDate(dayOfWeek: Int): CalendarDayOfWeek {
            // Maps 1 to SUNDAY, 2 to MONDAY and so on up to 7 to SATURDAY.
            return of((dayOfWeek + 5) % 7 + 1);
        }
    }
}

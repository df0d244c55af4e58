/*
 * Immutable year-month-day value whose day arithmetic goes through epoch-day counts: plusDays,
 * minusDays and plusWeeks convert to an epoch day, add, and rebuild through ofEpochDay. plusMonths
 * instead works on a month count and clamps the day to the new month's length. Comparisons go
 * field by field, and the until methods measure differences in days, weeks or whole months. The
 * constructor is private, so instances come only from the companion factories.
 */
package net.pellania.calendar.model

import java.io.Serializable
import java.util.Calendar
import net.pellania.calendar.getDayOfEpoch
import net.pellania.common.TimeUtils

class CalendarDate private constructor(val year: Int, val month: Int, val day: Int) :
    Serializable {

    companion object {
        fun now(): CalendarDate {
            val calendar = Calendar.getInstance()

            return ofEpochDay(calendar.getDayOfEpoch())
        }

        fun of(year: Int, month: Int, dayOfMonth: Int): CalendarDate {
            return create(year, month, dayOfMonth)
        }

        fun ofEpochDay(epochDay: Long): CalendarDate {
            // Shifts the count to a year that starts on 1 March, which puts the leap day last so
            // months follow a linear formula; negative counts are first raised by whole 400-year
            // cycles, and those years are added back afterwards.
            val epochDayValue = epochDay + TimeUtils.DAYS_0000_TO_1970 - 60
            var zeroDay = epochDayValue
            var adjust = 0L
            if (epochDayValue < 0) {
                // adjust negative years to positive for calculation
                val adjustCycles = (zeroDay + 1) / TimeUtils.DAYS_PER_CYCLE - 1
                adjust = 400 * adjustCycles
                zeroDay += -adjustCycles * TimeUtils.DAYS_PER_CYCLE
            }

            // Estimates the March-based year, then the day within it; an overshooting estimate
            // leaves the day negative, so the year is stepped back by one.
            var yearEst = (400 * zeroDay + 591) / TimeUtils.DAYS_PER_CYCLE
            var doyEst = zeroDay - (yearEst * 365 + yearEst / 4 - yearEst / 100 + yearEst / 400)
            if (doyEst < 0) {
                // fix year estimate
                yearEst -= 1
                doyEst =
                    zeroDay - (yearEst * 365 + yearEst / 4 - yearEst / 100 + yearEst / 400)

            }
            yearEst += adjust
            val marchDoy0 = doyEst.toInt()

            // convert march-based values back to january-based
            val marchMonth0 = (marchDoy0 * 5 + 2) / 153

            // Day 0 gives month 0 (March) and day 1; day 306 gives (1530 + 2) / 153 = 10, so month
            // (10 + 2) % 12 + 1 = 1 and dom 306 - 306 + 1 = 1, i.e. 1 January.
            val month = (marchMonth0 + 2) % 12 + 1
            val dom: Int = marchDoy0 - (marchMonth0 * 306 + 5) / 10 + 1
            // March-based months 10 and 11 (January and February) fall in the next calendar year.
            yearEst += (marchMonth0 / 10).toLong()

            return CalendarDate(yearEst.toInt(), month, dom)
        }

        /**
         * Clamps the day to the month's length, so 31 January plus one month gives 28 or 29
         * February.
         */
        private fun resolvePreviousValid(prolepticYear: Long, month: Int, day: Int): CalendarDate {
            @Suppress("NAME_SHADOWING") var day = day
            when (month) {
                2 -> {
                    day = day.coerceAtMost(if (isLeapYear(prolepticYear)) 29 else 28)
                }

                4,
                6,
                9,
                11 -> day = day.coerceAtMost(30)
            }
            return CalendarDate(prolepticYear.toInt(), month, day)
        }

        @Suppress("SameParameterValue")
        private fun create(year: Int, month: Int, dayOfMonth: Int): CalendarDate {
            // Every month has at least 28 days, so only larger days are checked against the month
            // length.
            if (dayOfMonth > 28) {
                val dayMax = when (month) {
                    2 -> if (isLeapYear(year.toLong())) 29 else 28

                    4,
                    6,
                    9,
                    11 -> 30

                    else -> 31
                }

                if (dayOfMonth > dayMax) {
                    // A day of 29 can exceed the maximum only in February of a non-leap year.
                    if (dayOfMonth == 29) {
                        throw IllegalArgumentException("Invalid date 'February 29' as '$year' is not a leap year")
                    } else {
                        throw IllegalArgumentException("Invalid date '$month $dayOfMonth'")
                    }
                }
            }

            return CalendarDate(year, month, dayOfMonth)
        }

        private fun isLeapYear(prolepticYear: Long): Boolean {
            // The bit test checks divisibility by 4 and also works for negative years.
            return prolepticYear and 3 == 0L && (prolepticYear % 100 != 0L || prolepticYear % 400 == 0L)
        }
    }

    /**
     * Returns the first nonzero field difference, not just -1, 0 or 1.
     */
    fun compare(otherDate: CalendarDate): Int {
        var comparison = year - otherDate.year
        if (comparison == 0) {
            comparison = month - otherDate.month
            if (comparison == 0) {
                comparison = day - otherDate.day
            }
        }
        return comparison
    }

    fun isAfter(other: CalendarDate): Boolean {
        return compare(other) > 0
    }

    fun isBefore(other: CalendarDate): Boolean {
        return compare(other) < 0
    }

    fun plusDays(daysToAdd: Long): CalendarDate {
        if (daysToAdd == 0L) {
            return this
        }

        val dayValue = toEpochDay()
        // Math.addExact throws ArithmeticException instead of wrapping on overflow.
        val day = Math.addExact(dayValue, daysToAdd)
        return ofEpochDay(day)
    }

    fun minusDays(daysToSubtract: Long): CalendarDate {
        // Negating Long.MIN_VALUE would overflow, so the subtraction is split into two additions.
        return if (daysToSubtract == Long.MIN_VALUE) {
            plusDays(Long.MAX_VALUE)
                .plusDays(1)
        } else plusDays(-daysToSubtract)
    }

    fun plusMonths(monthsToAdd: Long): CalendarDate {
        if (monthsToAdd == 0L) {
            return this
        }

        // Counts months from year 0, so floorDiv and floorMod split the sum back into year and
        // month even below zero.
        val monthCount = year * 12L + (month - 1)
        val calcMonths = monthCount + monthsToAdd  // safe overflow

        val newYear = Math.floorDiv(calcMonths, 12)
        val newMonth = (Math.floorMod(calcMonths, 12) + 1).toInt()
        return resolvePreviousValid(newYear, newMonth, day)
    }

    fun plusWeeks(weeksToAdd: Long): CalendarDate {
        return plusDays(Math.multiplyExact(weeksToAdd, 7))
    }

    fun daysUntil(end: CalendarDate): Long {
        return end.toEpochDay() - toEpochDay()
    }

    fun weeksUntil(end: CalendarDate): Long {
        val days = daysUntil(end)
        // Integer division truncates toward zero, so 13 days gives 1 and -13 gives -1.
        return days / 7
    }

    fun monthsUntil(end: CalendarDate): Long {
        // Packing the day below month * 32 counts only whole months: 15 January to 15 February
        // gives 32 / 32 = 1, but 31 January to 28 February gives (32 + 28 - 31) / 32 = 0.
        val monthCount = prolepticMonth * 32 + getDayOfMonth()
        val calcMonths = end.prolepticMonth * 32 + end.getDayOfMonth() // safe overflow

        return (calcMonths - monthCount) / 32
    }

    private val prolepticMonth: Long
        get() = year * 12L + month - 1

    fun getDayOfWeek() : CalendarDayOfWeek {
        // Epoch day 0 gives floorMod(3, 7) = 3 and so THURSDAY; floorMod keeps negative days
        // within 0..6.
        val dow0 = Math.floorMod(toEpochDay() + 3, 7)
        return CalendarDayOfWeek.of(dow0 + 1)
    }

    fun getDayOfMonth(): Int {
        return day
    }

    fun lengthOfMonth(): Int {
        return when (month) {
            2 -> if (isLeapYear()) 29 else 28
            4, 6, 9, 11 -> 30
            else -> 31
        }
    }

    fun isLeapYear(): Boolean {
        return isLeapYear(year.toLong())
    }

    fun toEpochDay(): Long {
        val isLeapYear = isLeapYear()
        return TimeUtils.toEpochDay(year, month, day, isLeapYear)
    }
}

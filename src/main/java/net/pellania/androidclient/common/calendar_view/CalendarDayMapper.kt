/*
 * Builds the day items for a scrolling month calendar. getMappedCalendarEntriesForMonth turns one
 * month into flagged MonthDayNameEntry items. getUpdatedCalendarDayEntries joins several months
 * into a window near today, near the far limit, or around the visible month, and asks
 * needToUpdateCalendar whether the middle window must be rebuilt. mapToCalendarMonthEntries then
 * adds a header for each month and padding days, so each month's first and last listed days sit in
 * their locale weekday columns. The other helpers compare dates, count days and map weekdays to
 * name resources.
 */
package net.pellania.androidclient.common.calendar_view

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

object CalendarDayMapper {
    /**
     * The far limit is today's month plus this many years.
     */
    private const val YEAR_LIMIT = 50
    /**
     * Half of this (3 by integer division) is both the distance from a limit that selects an edge
     * window and the number of months on each side of the visible month.
     */
    private const val MAX_CACHED_MONTHS: Int = 6

    /**
     * Only YEAR and MONTH of calendarWithNeededMonthAndYear pick the month. daysWithTasks holds
     * day-of-month numbers, and null marks no day.
     */
    fun getMappedCalendarEntriesForMonth(
        calendarWithNeededMonthAndYear: Calendar,
        isUnavailableUntilCurrentDate: Boolean = false,
        daysWithTasks: Set<Int>? = null,
        shouldSelectDay: Boolean = true,
        selectedDay: Calendar? = null): List<MonthDayNameEntry> {

        val monthDayNameEntries = mutableListOf<MonthDayNameEntry>()
        val todaysDateCalendar = Calendar.getInstance()

        val isCurrentMonthAndYear =
            calendarWithNeededMonthAndYear[Calendar.MONTH] == todaysDateCalendar[Calendar.MONTH] &&
                    calendarWithNeededMonthAndYear[Calendar.YEAR] == todaysDateCalendar[Calendar.YEAR]

        val lastDayOfMonth = calendarWithNeededMonthAndYear.getActualMaximum(Calendar.DAY_OF_MONTH)

        for (dayOfMonth in 1..lastDayOfMonth) {
            // A new instance for each day keeps the current time of day, and each entry owns its
            // own Calendar.
            val dayOfMonthDate = Calendar.getInstance()
            dayOfMonthDate.set(
                calendarWithNeededMonthAndYear[Calendar.YEAR],
                calendarWithNeededMonthAndYear[Calendar.MONTH],
                dayOfMonth
            )
            // Past days of the current month are dropped, except those in today's week, which are
            // kept but disabled. For example, with Monday first and the 10th a Wednesday, the 1st
            // to 7th are skipped and the 8th and 9th remain.
            if (isUnavailableUntilCurrentDate
                && isCurrentMonthAndYear
                && dayOfMonthDate.before(todaysDateCalendar)
                && !isTheSameWeek(
                    dayOfMonthDate,
                    todaysDateCalendar
                )
            ) {
                continue
            }

            val isWeekEndDay = dayOfMonthDate[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY
                    || dayOfMonthDate[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY

            val isToday = isCurrentMonthAndYear && dayOfMonth == todaysDateCalendar[Calendar.DAY_OF_MONTH]

            val hasTasks = daysWithTasks?.contains(dayOfMonth) ?: false

            // A day matching selectedDay is selected. With shouldSelectDay, today is also selected
            // by default in the current month, or the 1st in another month.
            val isSelected = (
                    selectedDay != null
                            && isTheSameDay(selectedDay, dayOfMonthDate)
                    ) || (shouldSelectDay
                            && (isCurrentMonthAndYear
                                && dayOfMonth == todaysDateCalendar[Calendar.DAY_OF_MONTH]
                                || (!isCurrentMonthAndYear && dayOfMonth == 1)))

            // Without the flag, every day is enabled. With it, current-month days from today on
            // are enabled, and another month is enabled only if it lies after now, so past months
            // come out fully disabled.
            val isEnabled = !isUnavailableUntilCurrentDate || (isCurrentMonthAndYear
                    && dayOfMonth >= todaysDateCalendar[Calendar.DAY_OF_MONTH]) || (!isCurrentMonthAndYear
                    && calendarWithNeededMonthAndYear.after(todaysDateCalendar))

            monthDayNameEntries.add(
                MonthDayNameEntry(
                    dayOfMonthDate,
                    true,
                    isWeekEndDay,
                    isToday,
                    hasTasks,
                    isSelected,
                    isEnabled
                )
            )
        }

        return monthDayNameEntries
    }

    /**
     * Returns true when the visible month is within one month of a loaded end that is not yet its
     * limit: today's month at the low end, today plus YEAR_LIMIT years at the high end. For
     * example, with max k + 6 and visible k + 5, the gap is 1, so this is true unless k + 6 is the
     * high limit.
     */
    fun needToUpdateCalendar(
        currentMonth: Calendar,
        currentMin: Calendar,
        currentMax: Calendar
    ): Boolean {
        val currentSetMinValue = getYearMonthInt(currentMin)
        val currentSetMaxValue = getYearMonthInt(currentMax)
        val currentMonthAsInt = getYearMonthInt(currentMonth)
        val nowDate = Calendar.getInstance()
        // Holds today's own year-month value, which is the low limit.
        val todayMinus50YearsYearMonthInt = nowDate.run {
            getYearMonthInt(this)
        }
        val todayPlus50YearsYearMonthInt = Calendar.getInstance().run {
            add(Calendar.YEAR, YEAR_LIMIT)
            getYearMonthInt(this)
        }

        /*
        * Return true if the current calendar set's max value isn't today's date + 50 years and
        * the visible month is at most 1 month before it, or if the current calendar set's min value
        * isn't today's month and the visible month is at most 1 month after it.
        * */
        return (currentSetMaxValue != todayPlus50YearsYearMonthInt && currentSetMaxValue - currentMonthAsInt <= 1)
                || (currentSetMinValue != todayMinus50YearsYearMonthInt && currentMonthAsInt - currentSetMinValue <= 1)

    }

    /**
     * Every window disables past days, selects only selectedDay and marks no day as having tasks.
     */
    fun getUpdatedCalendarDayEntries(
        currentMonth: Calendar,
        currentMin: Calendar = currentMonth,
        currentMax: Calendar = currentMonth,
        selectedDay: Calendar? = null,
        emptyIfUpdateNotNeeded: Boolean = true
    ): List<MonthDayNameEntry> {
        val calendarDayEntries = mutableListOf<MonthDayNameEntry>()
        val todaysDateCalendar = Calendar.getInstance()

        val minYearAndMonthAsInt = getYearMonthInt(todaysDateCalendar)
        val maxCalendarValue = Calendar.getInstance()
        maxCalendarValue.add(Calendar.YEAR, YEAR_LIMIT)
        val maxDate = getYearMonthInt(maxCalendarValue)

        val currentMonthAsInt = getYearMonthInt(currentMonth)

        // Within 3 months of today, the window is today's month and the six after it. Within 3
        // months of the high limit, it is the limit month and the seven before it. Otherwise it is
        // currentMonth and three months on each side, built only when needToUpdateCalendar agrees
        // or emptyIfUpdateNotNeeded is false; if not, the list stays empty. With the default min
        // and max equal to currentMonth, that check is always true here.
        if (currentMonthAsInt <= minYearAndMonthAsInt + (MAX_CACHED_MONTHS / 2)) {
            /* if current month close to min month */
            for (monthIndex in 0 until MAX_CACHED_MONTHS + 1) {
                val calendar = todaysDateCalendar.clone() as Calendar
                calendar.add(Calendar.MONTH, monthIndex)
                calendarDayEntries.addAll(
                    getMappedCalendarEntriesForMonth(
                        calendar,
                        isUnavailableUntilCurrentDate = true,
                        shouldSelectDay = false,
                        selectedDay = selectedDay
                    )
                )
                // Clearing the clone leaves the entries intact, because each day got its own
                // Calendar.
                calendar.clear()
            }
        } else if (currentMonthAsInt >= maxDate - (MAX_CACHED_MONTHS / 2)) {
            /* if current month close to max month */
            for (monthIndex in (MAX_CACHED_MONTHS + 1) downTo 0) {
                // Counting from 7 down to 0 keeps the months ascending and ends at the limit
                // month.
                val calendar = maxCalendarValue.clone() as Calendar
                calendar.add(Calendar.MONTH, -monthIndex)
                calendarDayEntries.addAll(
                    getMappedCalendarEntriesForMonth(
                        calendar,
                        isUnavailableUntilCurrentDate = true,
                        shouldSelectDay = false,
                        selectedDay = selectedDay
                    )
                )
                calendar.clear()
            }
        } else if (needToUpdateCalendar(
                currentMonth,
                currentMin,
                currentMax
            ) || !emptyIfUpdateNotNeeded
        ) {
            /* if current month at the center of dates set */
            for (monthIndex in -(MAX_CACHED_MONTHS / 2)..(MAX_CACHED_MONTHS / 2)) {
                val calendar = currentMonth.clone() as Calendar
                calendar.add(Calendar.MONTH, monthIndex)
                calendarDayEntries.addAll(
                    getMappedCalendarEntriesForMonth(
                        calendar,
                        isUnavailableUntilCurrentDate = true,
                        shouldSelectDay = false,
                        selectedDay = selectedDay
                    )
                )
                calendar.clear()
            }
        }

        todaysDateCalendar.clear()
        maxCalendarValue.clear()

        return calendarDayEntries
    }

    /**
     * Expects entries in date order; an empty list gives an empty result. Padding days are enabled
     * only when shouldDisplayDisabledDays is true.
     */
    fun mapToCalendarMonthEntries(
        dayEntries: List<MonthDayNameEntry>,
        shouldDisplayDisabledDays: Boolean = false
    ): List<CalendarMonthEntry> {
        if (dayEntries.isEmpty()) return listOf()
        val entries: MutableList<CalendarMonthEntry> = mutableListOf()
        val dateFormatPattern = ResourceUtils.string(R.string.calendar_month_date_format)
        val sdf = SimpleDateFormat(dateFormatPattern, Locale.getDefault())

        var currentMonthAnchorValue: Calendar? = null

        // Prepending uses offsets -daysCount..-1, so a count of 2 gives date-2 then date-1 and the
        // order stays ascending. Appending uses +1..+daysCount.
        fun addPaddingDays(monthDayNameEntry: Calendar, daysCount: Int, shouldPrepend: Boolean) {
            for (day in 0 until daysCount) {
                val dayClone = monthDayNameEntry.clone() as Calendar
                dayClone.add(
                    Calendar.DATE, if (shouldPrepend) {
                        day - daysCount
                    } else {
                        day + 1
                    }
                )
                entries.add(MonthDayNameEntry(dayClone, isSelectable = false, isEnabled = shouldDisplayDisabledDays))
            }
        }

        for (entry in dayEntries) {
            // Only MONTH is compared, so the header comes before the first listed day of each
            // month. That day is not the 1st when past days were skipped, and leading padding
            // counts from its column; for example, column 3 gets two days.
            if (currentMonthAnchorValue == null || currentMonthAnchorValue[Calendar.MONTH] != entry.calendarDate[Calendar.MONTH]) {
                currentMonthAnchorValue = entry.calendarDate.clone() as Calendar
                entries.add(MonthNameEntry(sdf.format(currentMonthAnchorValue.time)))
                addPaddingDays(
                    currentMonthAnchorValue,
                    getLocalDayOfWeek(currentMonthAnchorValue) - 1,
                    shouldPrepend = true
                )
            }
            entries.add(entry)

            when {
                // Trailing padding is added only when the month's actual last day is listed. A day
                // in column 5 gets 7 - 5 = 2 days after it, and column 7 gets none.
                entry.calendarDate[Calendar.DAY_OF_MONTH] == entry.calendarDate.getActualMaximum(
                    Calendar.DAY_OF_MONTH
                ) -> {
                    addPaddingDays(
                        entry.calendarDate,
                        7 - getLocalDayOfWeek(entry.calendarDate),
                        shouldPrepend = false
                    )
                }
            }
        }

        return entries
    }

    /**
     * Orders the dates earlier first, then compares WEEK_OF_YEAR, whose boundaries follow the
     * calendar's first day of week.
     */
    fun isTheSameWeek(itemOne: Calendar, itemTwo: Calendar): Boolean {
        if (isTheSameDay(itemOne, itemTwo)) return true

        if (itemOne.after(itemTwo)) return isTheSameWeek(itemTwo, itemOne)

        return itemOne[Calendar.WEEK_OF_YEAR] == itemTwo[Calendar.WEEK_OF_YEAR]
    }

    fun isTheSameDay(itemOne: Calendar, itemTwo: Calendar): Boolean {
        return itemOne[Calendar.DAY_OF_YEAR] == itemTwo[Calendar.DAY_OF_YEAR]
                && itemOne[Calendar.YEAR] == itemTwo[Calendar.YEAR]
    }

    /**
     * year * 12 + month index makes consecutive months differ by 1, across a year end too: year 10
     * month 11 gives 131, and year 11 month 0 gives 132.
     */
    private fun getYearMonthInt(calendar: Calendar): Int {
        return calendar[Calendar.YEAR] * 12 + calendar[Calendar.MONTH]
    }

    fun getLocalDayOfWeek(day: Calendar): Int {
        // Converts DAY_OF_WEEK to a 1..7 column relative to the locale's first day; e.g. Sunday(1)
        // with Monday first(2) gives (1-2+8)%7 = 0, mapped to 7. The added week keeps the
        // remainder from going negative when the first day is later in the week, e.g. Saturday.
        return ((day[Calendar.DAY_OF_WEEK] - day.firstDayOfWeek + 8) % 7).let { if (it != 0) it else 7 }
    }

    /**
     * Lists name resources starting from the default locale's first day. With Monday (2) first, (i
     * + 2) % 7 gives 2..6, then 0, then 1. The 0 is Saturday's slot, and getWeekDayNameStringRes
     * falls back to Saturday's name for it.
     */
    fun getWeekNameIdArray(): IntArray {
        val array = IntArray(7)
        val cal = Calendar.getInstance()
        for (i in 0 until 7) array[i] =
            getWeekDayNameStringRes((i + cal.firstDayOfWeek) % 7)
        cal.clear()
        return array
    }

    /**
     * Any value outside the Calendar weekday constants, such as that 0, gives Saturday's name.
     */
    fun getWeekDayNameStringRes(weekDay: Int): Int {
        return when (weekDay) {
            Calendar.SUNDAY -> R.string.dow1
            Calendar.MONDAY -> R.string.dow2
            Calendar.TUESDAY -> R.string.dow3
            Calendar.WEDNESDAY -> R.string.dow4
            Calendar.THURSDAY -> R.string.dow5
            Calendar.FRIDAY -> R.string.dow6
            Calendar.SATURDAY -> R.string.dow7
            else -> R.string.dow7
        }
    }

    /**
     * Ignores time of day and argument order. Days 10 and 40 of one year give 30. Day 360 of a
     * 365-day year and day 5 of the next year give 365 + 5 - 360 = 10.
     */
    @JvmStatic
    fun getDayDifference(first: Calendar, second: Calendar): Int {
        //first date always earlier than second date
        if (isTheSameDay(first, second)) return 0
        if (first.after(second)) {
            return getDayDifference(second, first)
        }
        val yearDiff = Math.abs(first.get(Calendar.YEAR) - second.get(Calendar.YEAR))
        return (first.getActualMaximum(Calendar.DAY_OF_YEAR) * yearDiff + second.get(Calendar.DAY_OF_YEAR)) - first.get(Calendar.DAY_OF_YEAR)
    }
}

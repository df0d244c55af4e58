/*
 * Turns recurring tasks into list entries, converts schedules between Rule and RuleData, and
 * builds a display title from RuleData. The integer period decides which fields matter: 1 and 2
 * use the days bit mask, 3 and 4 use day, 5 uses day and month, and other values only the time. A
 * weekday position 1..7 becomes a Calendar weekday in getLocalDayOfTheWeekNumber, then a bit index
 * in getActualDowForRecurringTask, which isDaySelected tests.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import java.util.Calendar
import java.util.Locale

import net.pellania.androidclient.common.calendar_view.CalendarDayMapper
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.data.RuleData
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.recurring_tasks.data.RecurringTask
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

object RecurringTaskEntryMapper {

    /**
     * Copies fields one to one, renaming periodicityRule to rule and relativeDueDate to dueDate;
     * needUpdate stays false.
     */
    fun map(list: List<RecurringTask>): List<RecurringTaskEntry> {
        return list.map { recurringTask ->
            RecurringTaskEntry(
                id = recurringTask.id,
                name = recurringTask.name,
                rule = recurringTask.periodicityRule,
                nextRunTime = recurringTask.nextRunTime,
                state = recurringTask.state,
                taskParams = recurringTask.taskParams,
                dueDate = recurringTask.relativeDueDate
            )
        }
    }

    fun generateTitle(rule: Rule): String {
        return generateTitle(convertToRuleData(rule))
    }


    /**
     * The title is the repeat word, the period-specific part, the lowercased at string and the run
     * time, joined by single spaces.
     */
    fun generateTitle(ruleData: RuleData): String {
        var result = ""

        // Period 0 takes the daily string, 2 every_other, and any other value every.
        val repeatTypeText = when (ruleData.period) {
            0 -> ResourceUtils.string(R.string.daily)
            2 -> ResourceUtils.string(R.string.every_other)
            else -> ResourceUtils.string(R.string.every)
        }

        val runTimeCalendar: Calendar = Calendar.getInstance()

        // Shared with the local function below, so only the first appended weekday name has no ",
        // " prefix and two selected days read name1, name2.
        var isFirstName = true
        val weekNameIdArray = CalendarDayMapper.getWeekNameIdArray()

        fun getDayOfTheWeekTitle(dayOfTheWeekIndex: Int): String {
            val separator = if (isFirstName) "" else ", "
            isFirstName = false

            val dayOfTheWeekId = weekNameIdArray[dayOfTheWeekIndex]

            return separator + ResourceUtils.string(dayOfTheWeekId)
        }

        when (ruleData.period) {
            1, 2 -> {
                //daysCount = 0..6 (Mon..Sun for RU locale)
                for (daysCount in 0..6) {
                    // Positions 0..6 become 1..7 for isDaySelected, which uses the default
                    // Calendar's week start, while the name is looked up by the same 0-based
                    // position.
                    val dayOfTheWeekNumber = daysCount + 1

                    val isDaySelected = isDaySelected(ruleData.days, dayOfTheWeekNumber)

                    if (isDaySelected) {
                        result += getDayOfTheWeekTitle(daysCount)
                    }
                }
            }
            3 -> {
                // A day of 0 is shown as an underscore.
                result = "${ruleData.day.takeIf { it != 0 } ?: "_"} ${ResourceUtils.string(R.string.day_of_the_month)}"
            }
            4 -> {
                result = "${ruleData.day.takeIf { it != 0 } ?: "_"} ${ResourceUtils.string(R.string.day_of_the_quarter)}"
            }
            5 -> {
                // month is read as 1-based: month 1 picks the first name from getMonthNames; day
                // is printed as is.
                result = "${TimeHelper.getMonthNames()[ruleData.month - 1]} ${ruleData.day}"
            }
            else -> {
            }
        }

        // Only hour and minute of today's date are set; the calendar serves just to format the
        // time.
        runTimeCalendar[Calendar.HOUR_OF_DAY] = ruleData.hourOffset
        runTimeCalendar[Calendar.MINUTE] = ruleData.minuteOffset

        val timeText = TimeHelper.getTimeText(runTimeCalendar)
        return "$repeatTypeText $result ${ResourceUtils.string(R.string.at).lowercase(Locale.getDefault())} $timeText"
    }

    /**
     * Copies only the fields the period uses, so stale days, day or month values are dropped;
     * unknown periods keep just time and period, like period 0.
     */
    fun convertRuleData(ruleData: RuleData, endDate: Calendar? = null): Rule {
        val rule = when (ruleData.period) {
            0 -> {
                Rule(
                    ruleData.hourOffset,
                    ruleData.minuteOffset,
                    ruleData.period
                )
            }
            1, 2 -> {
                Rule(
                    ruleData.hourOffset,
                    ruleData.minuteOffset,
                    ruleData.period,
                    days = ruleData.days
                )
            }
            3, 4 -> {
                Rule(
                    ruleData.hourOffset,
                    ruleData.minuteOffset,
                    ruleData.period,
                    day = ruleData.day
                )
            }
            5 -> {
                Rule(
                    ruleData.hourOffset,
                    ruleData.minuteOffset,
                    ruleData.period,
                    day = ruleData.day,
                    month = ruleData.month
                )
            }
            else -> {
                Rule(
                    ruleData.hourOffset,
                    ruleData.minuteOffset,
                    ruleData.period
                )
            }
        }
        // Set after every branch, so calling without endDate leaves end null.
        rule.end = endDate
        return rule
    }

    /**
     * Reverse of convertRuleData: fields the period does not use, and null ones on the rule, keep
     * the values RuleData starts with.
     */
    fun convertToRuleData(rule: Rule): RuleData {
        val ruleData = RuleData(
            rule.hourOffset,
            rule.minuteOffset,
        )
        ruleData.period = rule.period
        when (rule.period) {
            1, 2 -> {
                rule.days?.let {
                    ruleData.days = it
                }
            }
            3, 4 -> {
                rule.day?.let {
                    ruleData.day = it
                }
            }
            5 -> {
                rule.day?.let {
                    ruleData.day = it
                }
                rule.month?.let {
                    ruleData.month = it
                }
            }
        }
        return ruleData
    }

    /**
     * Возвращает актуальный день недели, который нужно отображать или получить ответ от сервера с recurringTask (ЭТО ОДНО И ТОЖЕ??)
     * */
    fun getActualDowForRecurringTask(dowNumber: Int, locale: Calendar? = null): Int {
        // Turns the Calendar weekday into the bit index of the days mask: MONDAY (2) gives 1,
        // SATURDAY (7) gives 6 and SUNDAY (1) gives 7.
        return when (getLocalDayOfTheWeekNumber(dowNumber, locale)) {
            7 -> 6
            6 -> 5
            5 -> 4
            4 -> 3
            3 -> 2
            2 -> 1
            1 -> 7

            else -> 0
        }
    }

    /**
     * Возвращает номер дня недели, который актуален для данной локали
     * */
    fun getLocalDayOfTheWeekNumber(dayOfTheWeekNumber: Int, locale: Calendar? = null): Int { //entering number (de-facto as 1..7 (Mon..Sun for RU locale) or (Sun..Sat for US locale))
        // With no Calendar given, Calendar.getInstance decides the week start.
        val isSundayUsed = (locale ?: Calendar.getInstance()).firstDayOfWeek == Calendar.SUNDAY

        // Sunday-first: positions 2..7 are Monday..Saturday, so the Calendar constant equals the
        // position; any other position gives Sunday.
        return if (isSundayUsed) {
            when (dayOfTheWeekNumber) {
                2 -> Calendar.MONDAY
                3 -> Calendar.TUESDAY
                4 -> Calendar.WEDNESDAY
                5 -> Calendar.THURSDAY
                6 -> Calendar.FRIDAY
                7 -> Calendar.SATURDAY
                else -> Calendar.SUNDAY
            }

        } else {
            // Monday-first: positions 1..6 map to the constant one higher and 7 wraps to SUNDAY
            // (1); any other position gives Monday.
            when (dayOfTheWeekNumber) {
                2 -> Calendar.TUESDAY
                3 -> Calendar.WEDNESDAY
                4 -> Calendar.THURSDAY
                5 -> Calendar.FRIDAY
                6 -> Calendar.SATURDAY
                7 -> Calendar.SUNDAY
                else -> Calendar.MONDAY
            }
        }
    }

    fun isDaySelected(days: Int, dayOfTheWeek: Int, locale: Calendar? = null): Boolean {
        val actualDay = getActualDowForRecurringTask(dayOfTheWeek, locale)
        // Example, Monday-first locale: position 1 maps to MONDAY, bit 1; days 6 (binary 110) then
        // selects positions 1 and 2, Monday and Tuesday.
        return (days shr actualDay) and 1 == 1
    }
}

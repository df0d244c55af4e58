/*
 * Edits one recurring-task rule in a form. UI callbacks change currentRule, endDate or dueDate,
 * and most of them go through config, which sets the title and pickers and swaps the visible
 * period section. Period 0 is daily, 1 and 2 share the weekly section, 3 and 4 share the month
 * section, and 5 is yearly. onViewReady must run before any output reaches the view. onSendClicked
 * validates the rule, converts it together with the end date, and hands the result and the due
 * date to the view.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import java.util.Calendar

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.RuleData
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class RecurringTaskPresenter(
    initialRuleData: RuleData? = null,
    initialEndDate: Calendar? = null,
    initialDueDate: Int = 0
): PresenterBase<RecurringTaskView>(),
   MvpContract.Presenter<RecurringTaskView> {

    companion object {
        private const val TAG: String = "RecurringTaskPresenter"
    }

    /**
     * Captured once at construction. It supplies the default hour and minute, the default end date
     * and the year used for month lengths.
     */
    private val currentTime = Calendar.getInstance()
    private val currentRule = initialRuleData ?: RuleData(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE))
    private var endDate = initialEndDate
    /**
     * 0 means no due date. Otherwise it is a day count that the handlers below keep in 1..365.
     */
    private var dueDate = initialDueDate

    /**
     * config receives currentRule itself, so its section-switch block is skipped and only the
     * title, period and time pickers are set; the section was already shown two lines above.
     */
    override fun onViewReady(view: RecurringTaskView) {
        super.onViewReady(view)
        mView?.hideAllComponents()
        showCurrentRulePeriodComponent()
        config(currentRule)
        mView?.showDueDate(dueDate)
        mView?.showEndRepeat(endDate)
    }

    /**
     * The change is made on a clone so that config still sees the old period in currentRule and
     * can hide that period's section. Example: switching from 3 to 5 hides the month section and
     * shows the yearly one with day 1.
     */
    fun onStateChanged(state: Int) {
        if (state == currentRule.period) return

        val newRule = currentRule.clone()
        newRule.period = state
        newRule.day = 1

        config(newRule)
    }

    fun onWeekdaySelected(dowNumber: Int) {
        // generate new bitmask
        val day = RecurringTaskEntryMapper.getActualDowForRecurringTask(dowNumber)
        // Flips bit `day` in days. Example: days 0b0101 and day 2 give newDay 4; the bit is set,
        // so weekends is 0 and days becomes 0b0001. With the bit clear it would be set instead.
        val newDay = 1 shl day
        val isWeekendDay = ((currentRule.days shr day) and 1) == 1
        val weekends = (if (isWeekendDay) 0 else 1) shl day

        currentRule.days = (currentRule.days and newDay.inv()) or weekends
        mView?.updateTitle(RecurringTaskEntryMapper.generateTitle(currentRule))
    }

    fun onDaySelected(dayString: String) {
        if (isMonthComponent(currentRule.period) || isQuarterComponent(currentRule.period) || isYearComponent(currentRule.period)) {
            val currentDay = currentRule.day
            // Text that is not a number counts as 0.
            val day = dayString.toIntOrNull() ?: 0
            val maxDaysForPeriod = getMaxDayForPeriod(currentRule.period)

            // Equality is checked before any clamping, so re-entering the stored day does nothing.
            if (day == currentDay) return

            // The upper bound is inclusive, so day 31 (or 92 for quarterly) is stored as entered.
            if (day in 1..maxDaysForPeriod) {
                currentRule.day = day
                mView?.updateTitle(RecurringTaskEntryMapper.generateTitle(currentRule))
            } else if (day > maxDaysForPeriod) {
                // config is called so the view shows the clamped value. Example: 40 on a monthly
                // rule becomes 31.
                currentRule.day = maxDaysForPeriod
                config(currentRule)
            } else if (day <= 0) {
                // A day of 0 or less is stored as 0, which checkInputData rejects for monthly and
                // quarterly rules.
                currentRule.day = 0
                config(currentRule)
            }
        }
    }

    fun onMonthSelected(month: Int) {
        currentRule.month = month

        val timeForMonth = currentTime.clone() as Calendar
        // The day is set to 1 first so that choosing a month shorter than today's date does not
        // roll into the next month. The year stays the current one, so February gives 28 or 29.
        timeForMonth.set(Calendar.DAY_OF_MONTH, 1)
        timeForMonth.set(Calendar.MONTH, currentRule.month)
        val daysInMonth = timeForMonth.getActualMaximum(Calendar.DAY_OF_MONTH)

        mView?.setMaxDaysInMonth(daysInMonth)
        config(currentRule)
    }

    /**
     * Converts 12-hour input to 0–23. For example, 12 PM stays 12, 3 PM becomes 15, 12 AM becomes
     * 0 and 9 AM stays 9.
     */
    fun onHourChanged(hour: Int, isPm: Boolean) {
        if (isPm) {
            onHourChanged(if (hour != 12) hour + 12 else hour)
        } else {
            onHourChanged(if (hour == 12) hour - 12 else hour)
        }
    }

    fun onHourChanged(newValue: Int) {
        currentRule.hourOffset = newValue
        config(currentRule)
    }

    fun onMinutesChanged(newValue: Int) {
        currentRule.minuteOffset = newValue
        config(currentRule)
    }

    fun onEndRepeatSwitched(isTurnedOn: Boolean) {
        // Turning the switch on keeps a date chosen earlier, or else uses currentTime.
        endDate = if (isTurnedOn) {
            endDate ?: currentTime
        } else {
            null
        }

        mView?.showEndRepeat(endDate)
    }

    fun onDueDateSwitched(isTurnedOn: Boolean) {
        dueDate = if (isTurnedOn) {
            // Turning the switch on restores an earlier count, or starts at 1 if there was none.
            if (dueDate == 0) 1 else dueDate
        } else {
            0
        }

        mView?.showDueDate(dueDate)
    }

    fun onDueDateDaysChanged(numberOfDays: String) {
        // Unparseable text leaves dueDate unchanged.
        val days = numberOfDays.toIntOrNull() ?: return
        // Only clamped values are pushed back to the view. In-range values are stored without
        // redrawing, so the field the user is typing in is not overwritten.
        if (days <= 0) {
            dueDate = 1
            mView?.showDueDate(dueDate)
        } else if (days > 365) {
            dueDate = 365
            mView?.showDueDate(dueDate)
        } else {
            dueDate = days
        }
    }

    fun onEndRepeatDateSelected(date: Calendar) {
        // Not echoed to the view; onSendClicked reads it.
        endDate = date
    }

    fun onCancelClicked() {
        mView?.closeFragment()
    }

    fun onSendClicked() {
        if (!checkInputData()) {
            highlightInvalidInput()
            return
        }

        // The due date goes out as stored, where 0 means none.
        mView?.sendRecurringTaskIntent(RecurringTaskEntryMapper.convertRuleData(currentRule, endDate), dueDate)
        mView?.closeFragment()
    }

    // periods: 0 daily, 1 and 2 weekly, 3 monthly, 4 quarterly, 5 yearly
    private fun checkInputData(): Boolean = when (currentRule.period) {
        // Daily and yearly rules pass without checks. Weekly rules need at least one day bit set.
        // Any other period code fails.
        0 -> true
        1,
        2 -> currentRule.days != 0
        3,
        4 -> currentRule.day in 1..getMaxDayForPeriod(currentRule.period)
        5 -> true
        else -> false
    }

    /**
     * Called only after checkInputData has returned false; the toast message depends on the
     * period.
     */
    private fun highlightInvalidInput() {
        when {
            isWeekComponent(currentRule.period) -> mView?.showToast(ResourceUtils.string(R.string.recurring_task_invalid_dow))
            isMonthComponent(currentRule.period) || isQuarterComponent(currentRule.period) -> mView?.showToast(ResourceUtils.string(R.string.recurring_task_invalid_month))
            else -> mView?.showToast(ResourceUtils.string(R.string.recurring_task_invalid_period))
        }
    }

    // MAIN UI LOGIC

    private fun config(ruleData: RuleData) {
        mView?.updateTitle(RecurringTaskEntryMapper.generateTitle(ruleData))

        // The periods are compared before the fields are copied at the end. Copying first would
        // make the periods equal and no section would switch. A change within one group, such as 1
        // to 2, also skips switching.
        if (currentRule.period != ruleData.period && !isSamePeriods(currentRule.period, ruleData.period)) {
            when {
                isDailyComponent(ruleData.period) -> {
                    hidePeriodComponent(currentRule.period)
                    mView?.showDailyComponents()
                }
                isWeekComponent(ruleData.period) -> {
                    hidePeriodComponent(currentRule.period)
                    mView?.showWeekComponents(ruleData.days)
                }
                isMonthComponent(ruleData.period) -> {
                    // Month and quarter share one section, so moving between them only refreshes
                    // the day input and does not hide the section.
                    if (!isQuarterComponent(currentRule.period)) hidePeriodComponent(currentRule.period)
                    mView?.showMonthlyComponents(ruleData.day)
                }
                isQuarterComponent(ruleData.period) -> {
                    if (!isMonthComponent(currentRule.period)) hidePeriodComponent(currentRule.period)
                    mView?.showQuarterlyComponents(ruleData.day)
                }
                isYearComponent(ruleData.period) -> {
                    hidePeriodComponent(currentRule.period)
                    mView?.showYearlyComponents(ruleData.month, ruleData.day)
                }
                else -> _L.e(TAG, "Unsupported period in RecurringTaskPresenter - ${ruleData.period}")
            }
        }

        mView?.setPeriod(ruleData.period)
        mView?.setHours(ruleData.hourOffset)
        mView?.setMinutes(ruleData.minuteOffset)

        // After this copy currentRule equals ruleData. When ruleData is currentRule itself, the
        // copy changes nothing.
        currentRule.period = ruleData.period
        currentRule.hourOffset = ruleData.hourOffset
        currentRule.minuteOffset = ruleData.minuteOffset
        currentRule.weekends = ruleData.weekends
        currentRule.days = ruleData.days
        currentRule.day = ruleData.day
        currentRule.month = ruleData.month
    }

    private fun hidePeriodComponent(periodToHide: Int) {
        when {
            isDailyComponent(periodToHide) -> mView?.hideDailyComponents()
            isWeekComponent(periodToHide) -> mView?.hideWeekComponents()
            // One hide call covers both the monthly and quarterly periods.
            isMonthComponent(periodToHide) || isQuarterComponent(periodToHide)-> mView?.hideMonthComponents()
            isYearComponent(periodToHide) -> mView?.hideYearComponents()
        }
    }

    private fun showCurrentRulePeriodComponent() {
        when {
            isDailyComponent(currentRule.period) -> mView?.showDailyComponents()
            isWeekComponent(currentRule.period) -> mView?.showWeekComponents(currentRule.days)
            isMonthComponent(currentRule.period) -> mView?.showMonthlyComponents(currentRule.day)
            isQuarterComponent(currentRule.period) -> mView?.showQuarterlyComponents(currentRule.day)
            isYearComponent(currentRule.period) -> mView?.showYearlyComponents(currentRule.month, currentRule.day)
        }
    }

    private fun isDailyComponent(period: Int): Boolean = period == 0
    private fun isWeekComponent(period: Int): Boolean = period == 1 || period == 2
    private fun isMonthComponent(period: Int): Boolean = period == 3
    private fun isQuarterComponent(period: Int): Boolean = period == 4
    private fun isYearComponent(period: Int): Boolean = period == 5

    /**
     * Groups periods before comparing them: isSamePeriods(1, 2) is true, while isSamePeriods(3, 4)
     * is false.
     */
    private fun isSamePeriods(periodOne: Int, periodTwo: Int): Boolean =
        isDailyComponent(periodOne) && isDailyComponent(periodTwo) ||
            isWeekComponent(periodOne) && isWeekComponent(periodTwo) ||
            isMonthComponent(periodOne) && isMonthComponent(periodTwo) ||
            isQuarterComponent(periodOne) && isQuarterComponent(periodTwo) ||
            isYearComponent(periodOne) && isYearComponent(periodTwo)

    /**
     * Gives 0 for periods that have no day field. Callers only use it for periods 3 to 5.
     */
    private fun getMaxDayForPeriod(period: Int): Int =
        when (period) {
            3,
            5 -> 31
            4 -> 92
            else -> 0
        }
}

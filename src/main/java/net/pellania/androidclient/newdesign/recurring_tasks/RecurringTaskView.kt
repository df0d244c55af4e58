/*
 * Contract a recurring-task screen implements so a presenter can drive it: setting the time fields
 * and AM/PM, showing or hiding the component groups for each repeat period, showing end and due
 * dates, and reporting results through an intent, a toast, a title or closing.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import java.util.Calendar
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.newdesign.arch.MvpContract

interface RecurringTaskView : MvpContract.View {

    fun setHours(hours: Int)
    fun setMinutes(minutes: Int)
    fun setPeriod(period: Int)
    fun switchToAm()
    fun switchToPm()
    fun setMaxDaysInMonth(maxValue: Int)
    fun showDailyComponents()
    fun hideDailyComponents()
    fun showWeekComponents(days: Int)
    fun showQuarterlyComponents(day: Int)
    fun hideWeekComponents()
    fun showMonthlyComponents(day: Int)
    fun hideMonthComponents()
    fun showEndRepeat(date: Calendar?)
    fun hideAllComponents()
    fun sendRecurringTaskIntent(rule: Rule, dueDate: Int?)
    fun showDueDate(dueDate: Int)
    fun closeFragment()
    fun updateTitle(title: String?)
    fun showToast(text: String)
    fun showYearlyComponents(month: Int, day: Int)
    fun hideYearComponents()
}

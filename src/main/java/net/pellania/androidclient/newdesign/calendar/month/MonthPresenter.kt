/*
 * Drives a month calendar: it asks the server for a month's tasks and keeps the returned task ids.
 * From cached task data it works out which days to mark and which tasks fall on a picked day.
 * getCalendar sends the request, and the answer arrives as a broadcast in onIntentReceive, which
 * refills taskIds and then redraws the marks and the day list. Navigation is passed to the
 * boundary as a new date. taskIds and currentMonth are shared state, and prepareTasks also
 * replaces currentMonth.
 */
package net.pellania.androidclient.newdesign.calendar.month

import android.content.Intent

import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Timer
import java.util.TimerTask

import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.calendar.main.CalendarContract
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback

class MonthPresenter(
    private val boundary: CalendarContract.Boundary,
    private val view: CalendarMonthContract.View,
    userId: Int,
    private val formId: Long,
    private val connectionManager: ConnectionManager,
    private val cacheController: CacheController,
    private var currentMonth: Calendar
) : PresenterWithReceiver<CalendarMonthContract.View>(userId), CalendarMonthContract.Presenter
{
    // Ids from the last calendar response. They are cleared on a month change so an old month's
    // tasks are not marked, and since they may be missing from the cache, each use checks hasTask
    // first.
    private val taskIds = ArrayList<Int>()

    override fun onViewReady(view: CalendarMonthContract.View) {
        super.onViewReady(view)
        // The request goes out first, and the month is drawn at once without marks, which follow
        // once the response arrives.
        getCalendar(currentMonth)
        view.setMonth(currentMonth)
    }

    override fun onMonthChanged(monthAndYearCalendar: Calendar) {
        // Only a different year or month drops the ids and sends a new request; another day in the
        // same month keeps them.
        if (currentMonth[YEAR] != monthAndYearCalendar[YEAR] || currentMonth[MONTH] != monthAndYearCalendar[MONTH]) {
            taskIds.clear()
            view.hideTasks()
            getCalendar(monthAndYearCalendar)
        }

        // Stored before getDaysWithTasks, which compares task months with currentMonth.
        currentMonth = monthAndYearCalendar
        view.setMonth(currentMonth, getDaysWithTasks())
    }

    override fun onBackward() {
        val calendar = currentMonth.clone() as Calendar
        // Calendar is lenient by default, so January minus one rolls into December of the previous
        // year. Setting day 1 before fields are recomputed turns 31 March into 1 February rather
        // than spilling past February's end.
        calendar[MONTH] = calendar[MONTH] - 1
        calendar[DAY_OF_MONTH] = 1
        boundary.onDateChanged(calendar)
    }

    override fun onForward() {
        val calendar = currentMonth.clone() as Calendar
        calendar[MONTH] = calendar[MONTH] + 1
        calendar[DAY_OF_MONTH] = 1
        boundary.onDateChanged(calendar)
    }

    override fun onDaySelected(selectedEntry: MonthDayNameEntry) {
        val entryCalendarDate = selectedEntry.calendarDate
        // onMonthChanged stores the picked date and reloads only for another month; prepareTasks
        // then builds that day's list from the ids already held.
        onMonthChanged(entryCalendarDate)
        boundary.onDateChanged(entryCalendarDate)
        prepareTasks(selectedEntry.calendarDate)
    }

    override fun onTaskClicked(taskId: Int) = boundary.openTask(taskId)
    override fun onIntentReceive(intent: Intent) {
        // Only a calendar response with an OK status refills the ids; one without packed ids is
        // ignored.
        if (intent.action == "RESPONSE_CALENDAR_RECEIVED" && IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) {
            val ids = Broadcaster.unpackTaskIds(intent) ?: return
            taskIds.clear()
            // Entries that are not Int are dropped.
            for (entry in ids) if (entry is Int) taskIds.add(entry)
            // Redraws the marks for the new ids, then rebuilds the list for the stored day.
            onMonthChanged(currentMonth)
            prepareTasks(currentMonth)
        } else if (intent.action == "CREATE_TASK"
            || intent.action == "DELETE_TASK"
            || intent.action == "UPDATE_TASK") {
            // Any task change re-requests the month after one second on a non-daemon timer thread,
            // and the timer cancels itself after its single run.
            val timer = Timer("GetCalendarDelayed", false)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    getCalendar(currentMonth)
                    timer.cancel()
                }
            }, 1000)
        }
    }

    override fun getIntentFilterActions(): Array<String> = arrayOf("RESPONSE_CALENDAR_RECEIVED", "CREATE_TASK", "DELETE_TASK", "UPDATE_TASK")

    // Requests tasks for the month with a small margin on both sides
    private fun getCalendar(month: Calendar) {
        val fromCalendar = month.clone() as Calendar
        // Sets year, month, day 0, hour 0 and minute 0. Because the calendar is lenient, day 0 is
        // the previous month's last day, and the next line steps one more day back. For March 2024
        // this gives 28 February at 00:00, and the till date below gives 1 April at 00:00.
        fromCalendar[month[YEAR], month[MONTH], 0, 0] = 0
        fromCalendar[DAY_OF_MONTH] = fromCalendar[DAY_OF_MONTH] - 1
        val tillCalendar = month.clone() as Calendar
        tillCalendar[month[YEAR], month[MONTH] + 1, 0, 0] = 0
        tillCalendar[DAY_OF_MONTH] = tillCalendar[DAY_OF_MONTH] + 1
        // The form id is narrowed to Int for the request.
        connectionManager.getCalendar(userId, fromCalendar.timeInMillis, tillCalendar.timeInMillis, listOf(formId.toInt()))
    }

    private fun getDaysWithTasks(): Set<Int> {
        val days = HashSet<Int>()
        val taskCalculator = TaskCalculator(cacheController)
        for (taskId in taskIds) {
            if (!taskCalculator.hasTask(taskId)) continue
            val dueDate = taskCalculator.getTaskHeader(taskId)?.dueDate
            // A task can mark both its due day and its schedule day, and the set drops repeats.
            if (dueDate != null && dueDate[MONTH] == currentMonth[MONTH]) days.add(dueDate[DAY_OF_MONTH])
            val scheduleDate = taskCalculator.getScheduleDate(taskId)
            if (scheduleDate != null && scheduleDate[MONTH] == currentMonth[MONTH]) days.add(scheduleDate[DAY_OF_MONTH])
        }

        return days
    }

    private fun prepareTasks(selectedDate: Calendar) {
        // Keeps the picked day as currentMonth, so a later calendar response rebuilds the list for
        // the same day.
        currentMonth = selectedDate
        boundary.onDateChanged(selectedDate)
        val day = selectedDate.clone() as Calendar
        // day is the picked date at 00:00 and nextDay the following 00:00; leniency turns 31
        // January plus one into 1 February. A task counts if its time lies within this range, ends
        // included.
        day[selectedDate[YEAR], selectedDate[MONTH], selectedDate[DAY_OF_MONTH], 0] = 0
        val nextDay = selectedDate.clone() as Calendar
        nextDay[selectedDate[YEAR], selectedDate[MONTH], selectedDate[DAY_OF_MONTH] + 1, 0] = 0
        val taskIdsForThisDate = ArrayList<Int>()
        val taskCalculator = TaskCalculator(cacheController)
        for (taskId in taskIds) {
            if (!taskCalculator.hasTask(taskId)) continue
            val taskDueDate = taskCalculator.getTaskHeader(taskId)?.dueDate
            if (taskDueDate != null) {
                // Moving the due time to 12:00 ignores its time of day, so it falls inside its own
                // date's range.
                taskDueDate[HOUR_OF_DAY] = 12
                taskDueDate[MINUTE] = 0
                val taskDate = taskDueDate.time
                if (day.time <= taskDate && nextDay.time >= taskDate) taskIdsForThisDate.add(taskId)
            }
            val scheduleDate = taskCalculator.getScheduleDateTime(taskId)
            if (scheduleDate != null && day.time <= scheduleDate.time && nextDay.time >= scheduleDate.time) {
                taskIdsForThisDate.add(taskId)
            }
        }
        val tasks = TaskListMapper.map(taskIdsForThisDate, showOverdueAsSeparateGroup = false, showSchedulesAsSeparateGroup = false, taskCalculator)
        // A null result leaves the shown list as it was.
        if (tasks == null) return
        if (tasks.isNotEmpty()) {
            view.showTasks(tasks)
        } else {
            view.hideTasks()
        }
    }
}

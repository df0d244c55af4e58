/*
 * Defines the month screen's view and presenter pair. The view draws a month with marked day
 * numbers and shows or hides a task list. The presenter takes month changes, previous and next
 * steps, day picks and task clicks from it.
 */
package net.pellania.androidclient.newdesign.calendar.month

import java.util.Calendar

import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.calendar.main.CalendarContract

interface CalendarMonthContract {

    interface View : CalendarContract.SubView, net.pellania.androidclient.newdesign.arch.MvpContract.View {

        /**
         * daysWithTasks holds day-of-month numbers to mark. It defaults to null, so a month can be
         * drawn before any task data is known.
         */
        fun setMonth(calendarWithNeededMonthAndYear: Calendar?, daysWithTasks: Set<Int>? = null)

        fun showTasks(taskListEntries: List<TaskListEntry>)

        fun hideTasks()
    }

    interface Presenter : MvpContract.Presenter<View> {

        fun onMonthChanged(monthAndYearCalendar: Calendar)

        fun onBackward()

        fun onForward()

        fun onDaySelected(selectedEntry: MonthDayNameEntry)

        fun onTaskClicked(taskId: Int)
    }
}

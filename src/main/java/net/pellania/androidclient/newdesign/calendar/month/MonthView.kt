/*
 * Binds a month grid, a task list, a no-tasks placeholder and a progress bar to a MonthPresenter
 * it builds itself. Grid taps, previous and next buttons and list item clicks are forwarded to the
 * presenter. The presenter calls back setMonth, showTasks and hideTasks. Until the first setMonth,
 * the grid and list are hidden and the progress bar shows.
 */
package net.pellania.androidclient.newdesign.calendar.month

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import net.pellania.androidclient.common.calendar_view.CalendarMonthView
import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListAdapter
import net.pellania.androidclient.newdesign.calendar.main.CalendarContract
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.ItemClickListener

class MonthView(
    private val monthView: CalendarMonthView,
    private val tasksRv: RecyclerView,
    private val noTasksView: View,
    private val progressBar: View,
    currentDate: Calendar,
    userId: Int,
    formId: Long,
    cacheController: CacheController,
    connectionManager: ConnectionManager,
    boundary: CalendarContract.Boundary
) : CalendarMonthContract.View {

    private val tasksAdapter: TaskListAdapter

    private var presenter: CalendarMonthContract.Presenter? = null

    /**
     * Evaluates to Unit once onDestroy has dropped the presenter.
     */
    override fun setDate(calendar: Calendar) = presenter?.onMonthChanged(calendar) ?: Unit

    override fun setMonth(calendarWithNeededMonthAndYear: Calendar?, daysWithTasks: Set<Int>?) {
        // Ends the loading state set in init.
        monthView.visibility = View.VISIBLE
        tasksRv.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        monthView.setMonth(calendarWithNeededMonthAndYear, daysWithTasks)
        // Also selects the date's day in the grid, with the flag false.
        calendarWithNeededMonthAndYear?.run { monthView.setMonthDay(this[Calendar.DAY_OF_MONTH], false) }
    }

    override fun showTasks(taskListEntries: List<TaskListEntry>) {
        // An empty list shows the placeholder instead, and INVISIBLE keeps the list's space in the
        // layout.
        if (taskListEntries.isEmpty()) {
            noTasksView.visibility = View.VISIBLE
            tasksRv.visibility = View.INVISIBLE
        } else {
            noTasksView.visibility = View.GONE
            tasksRv.visibility = View.VISIBLE
        }
        tasksAdapter.submitList(taskListEntries)
    }

    override fun hideTasks() {
        noTasksView.visibility = View.VISIBLE
        tasksRv.visibility = View.INVISIBLE
        tasksAdapter.submitList(emptyList())
    }

    override fun onDestroy() {
        // Both presenter calls run before it is dropped, so later widget callbacks find null and
        // do nothing.
        presenter?.onDestroy()
        presenter?.onViewCleared()
        presenter = null
    }

    init {
        monthView.setOnDaySelectedListener(object : CalendarMonthView.OnDaySelectedListener {
            override fun onDaySelected(selectedEntry: MonthDayNameEntry) {
                presenter?.onDaySelected(selectedEntry)
            }
        })

        monthView.setOnPreviousNextClickListener(object : CalendarMonthView.OnPreviousNextClickListener {
            override fun onPrevious() {
                presenter?.onBackward()
            }

            override fun onNext() {
                presenter?.onForward()
            }
        })

        tasksAdapter = TaskListAdapter(object : ItemClickListener<Int> {
            override fun onItemClicked(taskId: Int) {
                presenter?.onTaskClicked(taskId)
            }
        })

        tasksRv.layoutManager = LinearLayoutManager(tasksRv.context)
        tasksRv.adapter = tasksAdapter
        // Built after the adapter and layout manager exist, because onViewReady calls setMonth on
        // this view straight away.
        this.presenter = MonthPresenter(boundary, this, userId, formId, connectionManager, cacheController, currentDate)

        // The loading state is set just before onViewReady, whose setMonth call makes the grid and
        // list visible again and hides the progress bar.
        monthView.visibility = View.GONE
        tasksRv.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        presenter?.onViewReady(this)
    }
}

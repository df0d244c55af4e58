/*
 * Defines the calendar screen's MVP contract: the fragment implements View, CalendarPresenter
 * implements Presenter and Boundary, and sub-views implement SubView. Sub-views and the month
 * chooser reach the presenter through Boundary.
 */
package net.pellania.androidclient.newdesign.calendar.main

import java.util.Calendar

import net.pellania.androidclient.data.Form
import net.pellania.androidclient.newdesign.arch.MvpContract

interface CalendarContract {
    interface View : MvpContract.View {
        fun setDate(calendar: Calendar)
        fun showChooseMonthAndYear(currentDate: Calendar)
        fun startNewFormCreation()
        fun openTask(taskId: Int)
        fun showLoading()
        fun hideLoading()
        fun close()
        fun showTimeSpan(currentDate: Calendar, type: TimeSpanType)
        fun setFormTitle(form: Form)
    }

    /**
     * Gets every date the fragment receives, and is told to release its resources when the
     * fragment's views are destroyed.
     */
    interface SubView {
        fun onDestroy()
        fun setDate(calendar: Calendar)
    }

    interface Boundary {
        fun openTask(taskId: Int)
        fun onDateChanged(calendar: Calendar)
    }

    interface Presenter: MvpContract.Presenter<View> {
        fun onTimeSpanTypeChanged(type: TimeSpanType)
        fun onChooseMonthAndYearClicked()
        fun onNewFormClicked()
        fun onCloseClicked()
    }

    enum class TimeSpanType {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        TODAY
    }
}

/*
 * Linear layout manager for the calendar's page list. It resolves the adapter through the owning
 * CalendarCustomView and can jump straight to the page that contains a given date.
 */
package net.pellania.calendar.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.model.CalendarDate

class CalendarLayoutManager(
    private val calView: CalendarCustomView,
    orientation: Int,
    ): LinearLayoutManager(calView.context, orientation, false) {

    /**
     * Read through calView on every access instead of being stored in a field.
     */
    private val adapter: CalendarAdapter
        get() = calView.calendarAdapter

    private fun getContext(): Context {
        return calView.context
    }

    fun scrollTo(date: CalendarDate) {
        val position = adapter.getPosition(date)
        // A date outside the adapter's constraints gives NO_POSITION and leaves the scroll
        // position unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return
        } else {
            // With an offset of 0, the target page lines up with the start edge of the list.
            scrollToPositionWithOffset(position, 0)
        }
    }

    fun smoothScrollToDay(day: CalendarDate) {
    }

    private inner class CalendarSmoothScroller(position: Int, val day: CalendarDate) : LinearSmoothScroller(getContext()) {

        init {
            targetPosition = position
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}

/*
 * Holds the day selection as a map from epoch day to an active flag, plus one focus day that uses
 * -1 for none. Each change works out which days are affected and passes them to the view's
 * calendarAdapter, which refreshes those cells. While binding, the cells read isSelected, isActive
 * and isInFocus. Changing the focus also calls the optional listener with the new day as a
 * Calendar.
 */
package net.pellania.calendar.ui

import java.util.Calendar
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.toCalendar
import net.pellania.common.Consumer

class CalendarSelectionTracker(private val calendarCustomView: CalendarCustomView) {
    
    /**
     * A key being present means the day is selected; its value says whether that selected day is
     * also active.
     */
    private val selectedDays = hashMapOf<Long, Boolean>()
    private var userFocusDay: Long = -1
    private var focusDayListener: Consumer<Calendar>? = null

    val focusDay: Long
        get() = userFocusDay

    fun setSelectedDays(days: Map<Long, Boolean>) {
        // Copied before clear so the diff can compare against the previous contents.
        val old = HashMap(this.selectedDays)
        this.selectedDays.clear()
        this.selectedDays.putAll(days)
        notifyAdapter(old, days)
    }

    fun addSelectedDays(days: HashMap<Long, Boolean>) {
        // Diffs the previous map against only the added entries, not against the merged result.
        val old = HashMap(this.selectedDays)
        this.selectedDays.putAll(days)
        notifyAdapter(old, days)
    }

    fun setFocusDay(epochDay: Long) {
        // Repeating the current focus neither refreshes any cell nor calls the listener.
        if (epochDay == userFocusDay) {
            return
        }
        // Captured before userFocusDay is overwritten, so both the new and the previous focus
        // cells get redrawn. When there was no focus, there is no old cell to redraw.
        val oldFocus = if (userFocusDay == -1L) null else CalendarDate.ofEpochDay(userFocusDay)
        userFocusDay = epochDay
        val adapter = calendarCustomView.calendarAdapter
        val newFocus = CalendarDate.ofEpochDay(epochDay)
        adapter.updateDate(newFocus)
        oldFocus?.also { adapter.updateDate(it) }
        focusDayListener?.accept(newFocus.toCalendar())
    }

    fun isSelected(day: Long): Boolean {
        return selectedDays.containsKey(day)
    }

    fun isActive(day: Long): Boolean {
        // Returns false both for unselected days and for days that are selected but inactive.
        return selectedDays.getOrElse(day) { false }
    }

    fun isInFocus(day: Long): Boolean {
        // Because -1 is the no-focus sentinel, epoch day -1 never reports focus.
        return userFocusDay != -1L && userFocusDay == day
    }

    private fun notifyAdapter(old: Map<Long, Boolean>, new: Map<Long, Boolean>) {
        val adapter = calendarCustomView.calendarAdapter
        val diff = calculateDiff(old, new)
                .map { CalendarDate.ofEpochDay(it) }
        adapter.updateDates(diff)
    }

    // Days added, removed or with a changed state, excluding the focused day
    private fun calculateDiff(old: Map<Long, Boolean>, new: Map<Long, Boolean>): Set<Long> {
        val oldKeys = old.keys
        val newKeys = new.keys

        // Example: old {1:true, 2:false} and new {2:true, 3:false} yield 1 (removed), 3 (added)
        // and 2 (value changed). With the focus on 2, the result is {1, 3}.
        val result = hashSetOf<Long>()
        result.addAll(oldKeys - newKeys)
        result.addAll(newKeys - oldKeys)
        val sameKeys = oldKeys.intersect(newKeys)

        sameKeys.forEach {
            val oldValue = old[it]
            val newValue = new[it]
            if (oldValue != newValue) {
                result.add(it)
            }
        }
        result.remove(userFocusDay)
        return result
    }

    fun setFocusDayListener(focusDayListener: Consumer<Calendar>) {
        // Replaces any earlier listener, since only one is kept.
        this.focusDayListener = focusDayListener
    }
}

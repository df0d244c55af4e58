/*
 * Inflates one month page and binds it to a month and the current selection. The month view shows
 * the given month and highlights the selected day only when that day is in the same year and
 * month. Otherwise it clears any highlight left from an earlier bind. The day listener and the
 * setUnavailableUntilCurrentDate flag are set once, when the holder is created.
 */
package net.pellania.androidclient.newdesign.remind

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import net.pellania.androidclient.R
import net.pellania.androidclient.common.calendar_view.CalendarMonthView

class CalendarViewHolder(parent: ViewGroup, onClickListener: CalendarMonthView.OnDaySelectedListener? = null) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_remind_calendar_view, parent, false)) {

    init{
        // With no listener the view gets neither the listener nor the
        // setUnavailableUntilCurrentDate flag; the two are only ever set together.
        onClickListener?.let {
            itemView.findViewById<CalendarMonthView>(R.id.calendarMonthView).also { cmv ->
                cmv.setOnDaySelectedListener(onClickListener)
                cmv.setUnavailableUntilCurrentDate(true)
            }
        }
    }
    fun bind( calendarWithMonthAndYear: Calendar, selectedDay: Calendar){
        val calendarView = itemView.findViewById<CalendarMonthView>(R.id.calendarMonthView)
        calendarView.setMonth(calendarWithMonthAndYear)
        // Year and month must both match, so the same month of another year gets no highlight.
        // Holders are recycled, so the else branch is needed to drop a highlight from a previous
        // bind.
        if(calendarWithMonthAndYear.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR) &&
            calendarWithMonthAndYear.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH))
            calendarView.setMonthDay(selectedDay.get(Calendar.DAY_OF_MONTH))
        else
            calendarView.clearDaySelection()
    }
}

/*
 * Supplies a RecyclerView with one month page per position, marking the selected day on the page
 * for that day's month. Each position becomes a month through TimeHelper.setMonthsOffset applied
 * to the current time. Changing the selection rebinds every page.
 */
package net.pellania.androidclient.newdesign.remind

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import net.pellania.androidclient.common.calendar_view.CalendarMonthView
import net.pellania.androidclient.helpers.TimeHelper

class CalendarAdapter  (private var selectedDay: Calendar, private val numberOfMonths: Int, private val onClickListener: CalendarMonthView.OnDaySelectedListener? = null) : RecyclerView.Adapter<CalendarViewHolder>() {

    fun selectDay(newVal: Calendar){
        selectedDay = newVal
        // Every page is rebound because the old and new selected days can be on different pages.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder = CalendarViewHolder(parent, onClickListener)
    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        // setMonthsOffset gives a Date, so it is wrapped in a fresh Calendar to let the holder
        // read its year and month.
        val month = TimeHelper.setMonthsOffset(Calendar.getInstance(), position)
        val calendarWithMonthAndYear = Calendar.getInstance()
        calendarWithMonthAndYear.time = month
        holder.bind(calendarWithMonthAndYear, selectedDay)
    }



    override fun getItemCount(): Int = numberOfMonths
}

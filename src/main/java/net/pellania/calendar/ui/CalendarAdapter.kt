/*
 * Outer RecyclerView adapter in which each position is one page, either a month or a week
 * depending on the type of the current CalendarConstraints. Each page holds a nested seven-column
 * grid of day cells. All the nested grids share one view pool, and they forward day clicks to the
 * tracker as the new focus day. A single-date refresh travels as a CalendarDate payload from
 * updateDate down to the nested adapter, so only the affected day cell is rebound and not the
 * whole page.
 */
package net.pellania.calendar.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.calendar.databinding.ItemHorizontalCalendarBinding
import net.pellania.calendar.model.CalendarConstraints
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.model.CalendarDayOfWeek
import net.pellania.calendar.model.DayConstraints
import net.pellania.calendar.model.MonthConstraints
import net.pellania.common.Consumer

internal class CalendarAdapter(
    private val tracker: CalendarSelectionTracker,
    private val firstDayOfWeek: CalendarDayOfWeek,
    private var calendarConstraints: CalendarConstraints,
) :
    RecyclerView.Adapter<CalendarAdapter.CalendarVH>() {

    /**
     * Shared by every page's inner grid so day views are recycled across pages. It keeps up to 126
     * views of type 0, the only view type DayPeriodAdapter creates.
     */
    private val childViewPool = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 126) }

    override fun onBindViewHolder(holder: CalendarVH, position: Int) {
        val date = calendarConstraints.getDate(position)
        // A MonthConstraints produces a month period and any other constraints produce a week
        // period; both start weeks at firstDayOfWeek.
        val period = if (calendarConstraints is MonthConstraints)
            DayConstraints.createMonthPeriod(date, firstDayOfWeek)
        else DayConstraints.createWeekPeriod(date, firstDayOfWeek)
        holder.bind(period)
    }

    override fun onBindViewHolder(holder: CalendarVH, position: Int, payloads: MutableList<Any>) {
        // No payload means a full rebind, which the default implementation routes to the
        // two-argument overload above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Every payload this adapter posts comes from updateDate and is a CalendarDate.
        // RecyclerView may batch several into one list, and the inner adapter refreshes only the
        // cells it contains.
        holder.adapter.updateDates(payloads)
    }

    override fun getItemCount(): Int {
        return calendarConstraints.span
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarVH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemHorizontalCalendarBinding.inflate(inflater, parent, false)
        // The inner holder reports the clicked cell's stable id, which is its epoch day.
        return CalendarVH(binding, tracker, childViewPool) { day ->
            tracker.setFocusDay(day)
        }
    }

    fun setCalendarConstraints(constraints: CalendarConstraints) {
        this.calendarConstraints = constraints
        // New constraints may change both the span and the page type, so every page is rebuilt.
        notifyDataSetChanged()
    }

    fun getPosition(date: CalendarDate): Int {
        return calendarConstraints.getPosition(date)
    }

    fun updateDate(date: CalendarDate) {
        val position = getPosition(date)
        // A date outside the current constraints gives NO_POSITION and is ignored. Otherwise the
        // date itself is sent as the payload, so that page refreshes just that cell.
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position, date)
        }
    }

    fun updateDates(dates: List<CalendarDate>) {
        dates.forEach { updateDate(it) }
    }

    /**
     * Builds the same period that onBindViewHolder binds for this position, without touching any
     * view.
     */
    fun getPeriod(position: Int): DayConstraints {
        val date = calendarConstraints.getDate(position)
        return if (calendarConstraints is MonthConstraints) {
            DayConstraints.createMonthPeriod(date, firstDayOfWeek)
        } else {
            DayConstraints.createWeekPeriod(date, firstDayOfWeek)
        }
    }

    internal class CalendarVH(binding: ItemHorizontalCalendarBinding,
                              tracker: CalendarSelectionTracker,
                              viewPool: RecyclerView.RecycledViewPool,
                              clickListener: Consumer<Long>) :
        RecyclerView.ViewHolder(binding.root) {

        val adapter: DayPeriodAdapter = DayPeriodAdapter(tracker, clickListener)

        init {
            binding.monthRecyclerView.layoutManager = GridLayoutManager(itemView.context, 7, RecyclerView.VERTICAL, false)
            binding.monthRecyclerView.setRecycledViewPool(viewPool)

            binding.monthRecyclerView.adapter = adapter
        }

        fun bind(constraints: DayConstraints) {
            adapter.setDays(constraints)
        }
    }
}

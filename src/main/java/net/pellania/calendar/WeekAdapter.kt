/*
 * Shows one weekday name per item for the week containing today, starting at the given first day
 * of the week. The week period is built once when the adapter is created. Its span sets the item
 * count, and the date at each position picks that item's label.
 */
package net.pellania.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.pellania.calendar.databinding.ItemCalendarWeekBinding
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.model.CalendarDayOfWeek
import net.pellania.calendar.model.DayConstraints
import net.pellania.resources.R

class WeekAdapter(firstDayOfWeek: Int, context: Context) :
    RecyclerView.Adapter<WeekAdapter.ViewHolder>() {

    /**
     * Index 0 holds dow2 and index 6 holds dow1, and onBindViewHolder indexes with getValue() - 1,
     * so a weekday value of 1 shows dow2 and 7 shows dow1.
     */
    private val weekDays = arrayOf(
        context.resources.getString(R.string.dow2),
        context.resources.getString(R.string.dow3),
        context.resources.getString(R.string.dow4),
        context.resources.getString(R.string.dow5),
        context.resources.getString(R.string.dow6),
        context.resources.getString(R.string.dow7),
        context.resources.getString(R.string.dow1)
    )

    /**
     * This uses today's date when the adapter is created, so the week shown does not change later.
     */
    private val weekPeriod = DayConstraints.createWeekPeriod(
        CalendarDate.now(),
        CalendarDayOfWeek.ofJavaDate(firstDayOfWeek)
    )

    class ViewHolder(val binding: ItemCalendarWeekBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemCalendarWeekBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.dayTextView.text = weekDays[weekPeriod.getDate(position).getDayOfWeek().getValue() - 1]
    }

    override fun getItemCount(): Int {
        return weekPeriod.span
    }
}

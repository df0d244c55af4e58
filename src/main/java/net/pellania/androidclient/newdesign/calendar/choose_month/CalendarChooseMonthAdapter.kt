/*
 * Shows a grid of month cells. Each MonthEntry is bound to a holder that prints its short
 * localized month name and passes clicks to the callback given to the adapter. Rows are told apart
 * by their Type ordinal, and submitList replaces the whole list and redraws it at once.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

import android.view.ViewGroup
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder

class CalendarChooseMonthAdapter(private val doOnMonthDayClick: ((monthDay: MonthEntry) -> Unit)) : AdapterBaseNd<ChooseMonthEntry>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChooseMonthEntry> {
        return when (viewType) {
            // Only MONTH rows exist, and only MonthEntry reports MONTH, so casting this MonthEntry
            // holder holds for every row. Any other view type throws.
            Type.MONTH.ordinal -> MonthDayNameViewHolder(parent, doOnMonthDayClick) as BaseViewHolder<ChooseMonthEntry>
            else -> throw UnsupportedOperationException("Unknown type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    fun submitList(list: List<ChooseMonthEntry>) {
        setItems(list)
        notifyDataSetChanged()
    }

    private class MonthDayNameViewHolder(parent: ViewGroup,
                                         private val doOnClick: ((monthDay: MonthEntry) -> Unit))
        : BaseViewHolder<MonthEntry>(parent, R.layout.choose_month_vh) {

        private val nameTv = itemView.findViewById<TextView>(R.id.choose_month_tv)

        override fun bind(entry: MonthEntry) {
            super.bind(entry)
            val calendar = Calendar.getInstance()
            // Day 1 keeps short months from rolling over into the next one
            calendar[Calendar.DAY_OF_MONTH] = 1
            // entry.month is a zero-based Calendar month, so 0 renders the first month's short
            // name and 11 the last.
            calendar[Calendar.MONTH] = entry.month
            val dateFormat = SimpleDateFormat("MMM", Locale.getDefault())
            nameTv.text = dateFormat.format(calendar.time)
            nameTv.setOnClickListener { doOnClick.invoke(entry) }
        }
    }
}

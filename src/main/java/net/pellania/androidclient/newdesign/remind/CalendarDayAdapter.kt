/*
 * Shows a calendar as a RecyclerView list that mixes month-name headers and day cells. submitList
 * hands lists to AsyncListDiffer, which diffs them with CalendarDayDiffer off the main thread.
 * Every position lookup reads differ.currentList. Each entry's Type ordinal is its view type.
 * Header rows stretch across every column of the staggered grid, and day taps go to
 * onClickListener.
 */
package net.pellania.androidclient.newdesign.remind

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.pellania.androidclient.common.calendar_view.CalendarMonthEntry
import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.common.calendar_view.Type
import net.pellania.androidclient.databinding.VhMonthCalendarMonthNameBinding
import net.pellania.androidclient.ui.view.BaseViewHolder

class CalendarDayAdapter(
    private val onClickListener: (MonthDayNameEntry) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<CalendarMonthEntry>>() {

    /**
     * Holds the current list and notifies this adapter with fine-grained changes once each diff
     * completes.
     */
    private val differ = AsyncListDiffer(this, CalendarDayDiffer())

    fun submitList(list: List<CalendarMonthEntry>) = differ.submitList(list)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CalendarMonthEntry> {
        return when (viewType) {
                Type.MONTH_NAME.ordinal -> MonthViewHolder(
                    VhMonthCalendarMonthNameBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                // Day cells inflate their own layout and get the click callback.
                Type.MONTH_DAY_NAME.ordinal -> DayViewHolder(parent, onClickListener)
                else -> throw UnsupportedOperationException(
                    "Type isn't supported, please use CalendarMonthAdapter instead"
                )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<CalendarMonthEntry>, position: Int) {
        val entry = differ.currentList[position]
        if (holder is MonthViewHolder) {
            // The cast needs the RecyclerView to use StaggeredGridLayoutManager; full span makes
            // the month name take a whole row.
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
        holder.bind(entry)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        val entry = differ.currentList[position]
        // Any other Type maps to -1, which onCreateViewHolder rejects with an exception.
        return when (entry.type) {
            Type.MONTH_NAME -> Type.MONTH_NAME.ordinal
            Type.MONTH_DAY_NAME -> Type.MONTH_DAY_NAME.ordinal
            else -> -1
        }
    }

    companion object {
        private const val TAG = "CalendarDayAdapter"
    }

}

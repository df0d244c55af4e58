/*
 * Shows calendar items in a RecyclerView. Each item's type ordinal becomes its view type, which
 * picks either a weekday-name holder or a day-of-month holder. submitList swaps in the whole list
 * and redraws it. Day holders hide disabled entries and style selectable current-month days; they
 * reset every view for all other days and report clicks through the constructor callback.
 */
package net.pellania.androidclient.common.calendar_view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import java.util.Calendar
import net.pellania.androidclient.databinding.VhMonthCalendarDayOfMonthBinding
import net.pellania.androidclient.databinding.VhMonthCalendarDayOfWeekNameBinding
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class CalendarMonthAdapter(private val doOnMonthDayClick: (MonthDayNameEntry) -> Unit) :
    AdapterBaseNd<CalendarMonthEntry>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CalendarMonthEntry> {
        // The unchecked casts rely on each entry's type matching its class. Otherwise bind
        // receives the wrong entry class and throws ClassCastException.
        return when (viewType) {
            Type.WEEK_DAY_NAME.ordinal -> WeekDayNameViewHolder(
                VhMonthCalendarDayOfWeekNameBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            ) as BaseViewHolder<CalendarMonthEntry>

            Type.MONTH_DAY_NAME.ordinal -> {
                MonthDayNameViewHolder(
                    VhMonthCalendarDayOfMonthBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), doOnMonthDayClick
                ) as BaseViewHolder<CalendarMonthEntry>
            }
            else -> throw UnsupportedOperationException("Unknown type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].type.ordinal
    }

    /**
     * Every item is rebound, since no diff is computed.
     */
    fun submitList(list: List<CalendarMonthEntry>) {
        setItems(list)
        notifyDataSetChanged()
    }

    private class MonthDayNameViewHolder(
        private val binding: VhMonthCalendarDayOfMonthBinding,
        private val doOnClick: (MonthDayNameEntry) -> Unit
    ) : BaseViewHolder<MonthDayNameEntry>(binding.root) {
        override fun bind(entry: MonthDayNameEntry) {
            super.bind(entry)

            // Disabled entries are hidden, which by default includes the padding days from
            // mapToCalendarMonthEntries. The early return leaves their other views as last bound.
            itemView.isVisible = entry.isEnabled

            if (!entry.isEnabled) return

            binding.dayOfMonth.text = entry.calendarDate[Calendar.DAY_OF_MONTH].toString()
            binding.dayOfMonth.isEnabled = entry.isFromCurrentMonth

            // Only selectable days of the current month get a click listener and highlight
            // styling. setOnClickListener also makes the root clickable.
            if (entry.isFromCurrentMonth && entry.isSelectable) {
                binding.root.setOnClickListener { doOnClick(entry) }

                // Selected takes priority over today; if neither holds, the recycled background is
                // cleared.
                binding.dayOfMonthBg.background =
                    if (entry.isSelected) ResourceUtils.getDrawable(R.drawable.bg_highlighted_circle)
                    else if (entry.isToday) ResourceUtils.getDrawable(R.drawable.bg_ring)
                    else null
                binding.dayOfMonthDot.isVisible = entry.hasTasks
                binding.dayOfMonth.typeface =
                    if (entry.hasTasks) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // Text colour priority is selected, then has tasks, then weekend, else primary
                // text. The dot tint follows the same order without the weekend step.
                binding.dayOfMonth.setTextColor(
                    if (entry.isSelected) ResourceUtils.getColor(R.color.text_primary)
                    else if (entry.hasTasks) ResourceUtils.getColor(R.color.primary)
                    else if (entry.isWeekEndDay) ResourceUtils.getColor(R.color.text_h2)
                    else ResourceUtils.getColor(R.color.text_primary)
                )
                binding.dayOfMonthDot.backgroundTintList =
                    if (entry.isSelected) ResourceUtils.getColorStateList(R.color.text_primary)
                    else if (entry.hasTasks) ResourceUtils.getColorStateList(R.color.primary)
                    else ResourceUtils.getColorStateList(R.color.text_primary)
            } else {
                // Holders are recycled, so every property the other branch may have set is reset
                // here.
                binding.dayOfMonthLayout.background = null
                binding.dayOfMonthBg.background = null
                binding.dayOfMonthDot.isVisible = false
                binding.root.setOnClickListener(null)
                // This must follow setOnClickListener(null), which on Android makes the view
                // clickable again even with a null listener.
                binding.root.isClickable = false
                binding.dayOfMonthLayout.isClickable = false
                binding.dayOfMonth.typeface = Typeface.DEFAULT
                binding.dayOfMonth.setTextColor(ResourceUtils.getColor(R.color.color_gray_450))
                binding.dayOfMonthDot.backgroundTintList =
                    ResourceUtils.getColorStateList(R.color.text_primary)
            }
        }
    }

    private class WeekDayNameViewHolder(private val binding: VhMonthCalendarDayOfWeekNameBinding) :
        BaseViewHolder<WeekDayNameEntry>(binding.root) {
        override fun bind(entry: WeekDayNameEntry) {
            super.bind(entry)
            // Names longer than two characters are cut to their first two.
            binding.dayOfWeekTv.text =
                if (entry.weekDayName.length > 2) entry.weekDayName.substring(0, 2) else entry.weekDayName
        }
    }
}

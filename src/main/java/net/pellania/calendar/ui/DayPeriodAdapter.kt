/*
 * Inner grid adapter that turns one DayConstraints period into a list of DayEntry cells. It styles
 * each cell from the tracker's focus, active and selected state. setDays must run before
 * updateDates can find any cell, because positions are resolved through the stored period. Stable
 * ids equal epoch days, which lets a cell click hand its day straight to the click listener. Every
 * rebind, including the targeted ones from updateDates, rereads the tracker state and today's
 * date.
 */
package net.pellania.calendar.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.pellania.calendar.databinding.ItemCalendarDayBinding
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.model.CalendarDayOfWeek
import net.pellania.calendar.model.DayConstraints
import net.pellania.common.Consumer
import net.pellania.common.ResourceUtilsNd
import net.pellania.resources.R

internal class DayPeriodAdapter(
    private val tracker: CalendarSelectionTracker,
    private val clickListener: Consumer<Long>,
) : RecyclerView.Adapter<DayPeriodAdapter.ViewHolder>() {

    private var dayList: List<DayEntry> = emptyList()

    /**
     * Null until the first setDays, and kept so that updateDates can map dates back to positions.
     */
    private var dayConstraints: DayConstraints? = null

    init {
        // Ids come from DayEntry.id, the epoch day, and ViewHolder reads itemId when handling
        // clicks.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    override fun getItemId(position: Int): Long {
        return dayList[position].id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemCalendarDayBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, clickListener, tracker)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = dayList[position]
        holder.bind(entry)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are not used here, so the default implementation falls through to the full
        // bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    fun setDays(constraints: DayConstraints) {
        val result = ArrayList<DayEntry>(constraints.span)
        // Builds one entry per offset in the period. Days outside the period's boundaries are
        // marked not visible, and Saturday and Sunday are flagged as holidays.
        for (offset in 0 until constraints.span) {
            val day = constraints.getDate(offset)
            val dow = day.getDayOfWeek()
            val entry = DayEntry(
                    day.toEpochDay(),
                    day.getDayOfMonth().toString(),
                    constraints.isWithinBoundaries(day),
                    dow == CalendarDayOfWeek.SATURDAY || dow == CalendarDayOfWeek.SUNDAY
            )
            result.add(entry)
        }
        this.dayList = result
        this.dayConstraints = constraints
        notifyDataSetChanged()
    }

    fun updateDates(dates: List<Any>) {
        for (date in dates) {
            // Before any setDays, or for a date the period doesn't hold, the position is -1 and
            // the date is skipped. Every item is cast to CalendarDate.
            val position = dayConstraints?.getPosition(date as CalendarDate) ?: -1
            if (position == -1) {
                continue
            }
            // No payload is sent, so the cell gets a full bind that reads the tracker again.
            notifyItemChanged(position)
        }
    }

    /**
     * Background choice for a cell, mapped to a drawable at the end of bind.
     */
    enum class BackState {
        NONE,
        GRAY,
        YELLOW,
        ROUND,
        ROUND_YELLOW
    }

    internal class ViewHolder(
        private val binding: ItemCalendarDayBinding,
        private val clickListener: Consumer<Long>,
        private val tracker: CalendarSelectionTracker) : RecyclerView.ViewHolder(binding.root) {


        init {
            binding.root.setOnClickListener {
                // itemId is the bound entry's epoch day because the adapter has stable ids.
                clickListener.accept(itemId)
            }
        }

        fun bind(entry: DayEntry) {
            val dayView = binding.dayTextView

            val isInFocus = tracker.isInFocus(entry.id)
            val isToday = entry.id == CalendarDate.now().toEpochDay()
            val isActive = tracker.isActive(entry.id)
            val isSelected = tracker.isSelected(entry.id)

            // The first match wins: focus beats active, active beats selected, and selected beats
            // the weekend colour. For example, a Sunday that is active but not focused gets the
            // primary colour and a bold font.
            val color = when {
                isInFocus -> R.color.black
                isActive -> R.color.primary
                isSelected -> R.color.text_primary
                entry.isHoliday -> R.color.text_h3
                else -> R.color.text_primary
            }.run { ResourceUtilsNd.getColor(this, itemView.context) }

            val font = if (isActive) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            val back = when {
                // Cells that are not visible never get a background. Otherwise today and focus
                // combine: a cell that is today and focused gets ROUND_YELLOW, and a cell that is
                // only selected gets GRAY.
                entry.isVisible.not() -> BackState.NONE
                isToday && isInFocus -> BackState.ROUND_YELLOW
                isInFocus -> BackState.YELLOW
                isToday -> BackState.ROUND
                isSelected -> BackState.GRAY
                else -> BackState.NONE
            }

            dayView.typeface = font
            dayView.text = entry.title
            dayView.setTextColor(color)
            dayView.isEnabled = entry.isVisible
            // Overrides the clickable flag that setOnClickListener turned on in init, so cells
            // that are not visible ignore taps.
            itemView.isClickable = entry.isVisible
            dayView.visibility = if (entry.isVisible.not()) View.GONE else View.VISIBLE
            dayView.setBackgroundResource(
                when (back) {
                    BackState.GRAY -> R.drawable.bg_ripple_circle_gray
                    BackState.YELLOW -> R.drawable.bg_ripple_circle_yellow
                    BackState.NONE -> R.drawable.bg_ripple_circle_transparent
                    BackState.ROUND -> R.drawable.bg_ripple_circle_round
                    BackState.ROUND_YELLOW -> R.drawable.bg_ripple_circle_yelow_round
                }
            )
        }
    }
}

/*
 * Shows calendar filter entries as checkbox rows and keeps their checked state in step with a
 * shared SelectionTracker. DiffUtil matches rows by id and redraws a row when its entry is no
 * longer equal. Checkbox taps go from the holder's listener into the tracker. Tracker state comes
 * back during a full bind or through a CommonSelectionState payload that updates only the
 * checkbox.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.databinding.ItemCalendarFilterBinding
import net.pellania.resources.R

class CalendarFilterAdapter(
    private val tracker: SelectionTracker<CommonSelectionState>
)
    : ListAdapter<FilterEntry, CalendarFilterAdapter.CalendarFilterViewHolder>(object : DiffUtil.ItemCallback<FilterEntry>() {
    override fun areItemsTheSame(oldItem: FilterEntry, newItem: FilterEntry): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: FilterEntry, newItem: FilterEntry): Boolean {
        return oldItem == newItem
    }
}) {

    // The entry's own id serves as the row id, which RecyclerView uses only when stable ids are
    // enabled.
    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    // The type is passed through, but onCreateViewHolder inflates the same layout for every type;
    // bind applies the per-type differences.
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarFilterViewHolder {
        val binding = ItemCalendarFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CalendarFilterViewHolder(binding, tracker)
    }

    override fun onBindViewHolder(holder: CalendarFilterViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: CalendarFilterViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. A selection payload refreshes just the checkbox, and
        // anything else, including an empty list, falls to super, which does a full bind.
        val payload = payloads.firstOrNull()
        if (payload is CommonSelectionState) {
            holder.setSelection(payload)
        }
        else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class CalendarFilterViewHolder(
        private val binding: ItemCalendarFilterBinding,
        private val tracker: SelectionTracker<CommonSelectionState>
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until the first bind, so check changes before then are not reported.
         */
        private var id: Long? = null
        private val selectionListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            id?.let {
                tracker.onItemSelectionStateChanged(it, if (isChecked) { CommonSelectionState.SELECTED } else { CommonSelectionState.UNSELECTED })
            }
        }

        fun bind(entry: FilterEntry) {
            id = entry.id

            // Type 2 entries are shown without an icon
            binding.filterIconImageView.visibility = if (entry.type != 2) { View.VISIBLE } else { View.GONE }

            // Type 0 gets the finished icon, and any other type except 2 gets the active one, so
            // type 1 shows ic_active_gray.
            if (entry.type != 2) {
                binding.filterIconImageView.setImageResource(
                    if (entry.type == 0) { R.drawable.ic_finished_gray } else { R.drawable.ic_active_gray }
                )
            }

            binding.filterTitleTextView.text = entry.title

            setSelection(tracker.getItemState(entry.id))
        }

        fun setSelection(selectionState: CommonSelectionState) {
            with(binding.filterCheckbox) {
                // Detaching first keeps this programmatic change from reaching the tracker as a
                // user selection.
                setOnCheckedChangeListener(null)

                when (selectionState) {
                    CommonSelectionState.SELECTED -> {
                        isChecked = true
                    }
                    CommonSelectionState.UNSELECTED -> {
                        isChecked = false
                    }
                }

                setOnCheckedChangeListener(selectionListener)
            }
        }
    }
}

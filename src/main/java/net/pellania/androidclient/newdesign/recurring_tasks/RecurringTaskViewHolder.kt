/*
 * Binds one recurring task to a list row (name, on/off switch, rule summary and an optional
 * next-run date) and sends row taps and switch taps to two separate listeners.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import android.view.View
import net.pellania.androidclient.databinding.ItemRecurringTaskBinding
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.DateFormatUtils
import net.pellania.common.ItemClickListener

class RecurringTaskViewHolder(
    private val binding: ItemRecurringTaskBinding,
    onEntryClickListener: ItemClickListener<RecurringTaskEntry>,
    onSwitchClickListener: ItemClickListener<RecurringTaskEntry>
) : BaseViewHolder<RecurringTaskEntry>(binding.root) {

    /**
     * The listeners are set once and read mEntry when tapped, so a recycled holder reports the
     * entry it shows now; a tap while mEntry is null is dropped.
     */
    init {
        binding.recurringTaskBackground.setOnClickListener {
            mEntry?.let { task ->
                onEntryClickListener.onItemClicked(task)
            }
        }

        binding.recurringTaskSwitch.setOnClickListener {
            mEntry?.let { task ->
                onSwitchClickListener.onItemClicked(task)
            }
        }
    }

    override fun bind(entry: RecurringTaskEntry) {
        super.bind(entry)

        binding.recurringTaskName.text = entry.name
        // The switch shows on only for state 0; any other state value shows it off.
        binding.recurringTaskSwitch.isChecked = entry.state == 0
        binding.recurringTaskRule.text = RecurringTaskEntryMapper.generateTitle(entry.rule)
        binding.recurringTaskNext.visibility = when (entry.nextRunTime) {
            null -> View.GONE
            else -> View.VISIBLE
        }

        // Text is set only when a date exists; when it is null the label is hidden and may keep
        // text from an earlier bind.
        entry.nextRunTime?.let {
            binding.recurringTaskNext.text = DateFormatUtils.dateFormatter.format(it.time)
        }
    }
}

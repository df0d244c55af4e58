/*
 * Shows recurring-task entries in a RecyclerView: submitList hands each new list to an
 * AsyncListDiffer, which diffs it with RecurringTaskDiffer off the main thread and dispatches the
 * changes here, and every created holder gets both click listeners.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.databinding.ItemRecurringTaskBinding
import net.pellania.common.ItemClickListener

class RecurringTaskListAdapter(
    private val onEntryClickListener: ItemClickListener<RecurringTaskEntry>,
    private val onSwitchClickListener: ItemClickListener<RecurringTaskEntry>
) : RecyclerView.Adapter<RecurringTaskViewHolder>() {

    private val differ = AsyncListDiffer(
        this,
        RecurringTaskDiffer()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecurringTaskViewHolder {
        val binding = ItemRecurringTaskBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecurringTaskViewHolder(
            binding,
            onEntryClickListener,
            onSwitchClickListener
        )
    }

    override fun onBindViewHolder(holder: RecurringTaskViewHolder, position: Int) {
        // Reads the differ's current list, the same list getItemCount reports, so position and
        // size agree.
        val entry = differ.currentList[position]
        holder.bind(entry)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * A changed row needs a new entry or needUpdate; an entry mutated in place compares equal to
     * itself and is not rebound.
     */
    fun submitList(newList: List<RecurringTaskEntry>) {
        differ.submitList(newList)
    }

}

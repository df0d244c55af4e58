/*
 * Shows task-list entries in a RecyclerView, maps each entry kind to a view type and a matching
 * view holder, and supplies data for a sticky date header. Callers push new lists through
 * submitList, and an AsyncListDiffer diffs each one against the current list on a background
 * thread. It then notifies this adapter and runs the optional commit callback. Item counts and
 * lookups read the differ's current list, so every position refers to the last committed list. A
 * due-sorted flag, set from outside, decides whether the sticky header shows a date or is hidden.
 */
package net.pellania.androidclient.newdesign.adapters.task_list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.adapters.TaskListEntryDiffCallback
import net.pellania.androidclient.ui.task_list.StickyHeaderInterface
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry
import net.pellania.common.ItemClickListener

class TaskListAdapter @JvmOverloads constructor(
        private val onTaskClickListener: ItemClickListener<Int>? = null,
        private val onFormEntryClickListener: ItemClickListener<TaskListEntry.Form>? = null,
        private val commitCallback: Runnable? = null,
        private val onPinnedTaskGroupClickListener: View.OnClickListener? = null,
        private val onPinnedTaskGroupCollapseButtonClickListener: View.OnClickListener? = null,
        private val onUnreadAnnouncementsClickListener: View.OnClickListener? = null,
        private val onLongClickListener: ((taskId: Int, position: Int) -> Unit)? = null,
        private val onEntryCheckedListener: ((taskId: Long, isChecked: Boolean, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<TaskListEntryViewHolder>(), StickyHeaderInterface {
    /**
     * View type codes produced by getItemViewType and turned back into holders by
     * onCreateViewHolder, so each code has to stay distinct.
     */
    companion object {
        const val TASK_VIEW_TYPE = 1
        const val DATE_VIEW_TYPE = 2
        const val FORM_VIEW_TYPE = 3
        const val PINNED_TASK_VIEW_TYPE = 4
        const val PINNED_TASK_GROUP_VIEW_TYPE = 5
        const val PINNED_TASK_GROUP_COLLAPSE_BUTTON_VIEW_TYPE = 6
        const val UNREAD_ANNOUNCEMENTS_VIEW_TYPE = 7
        const val DIVIDER_TYPE = 8
    }
    /**
     * Read by the sticky-header callbacks; while false, bindHeaderData hides the header instead of
     * filling it.
     */
    private var mDueSorted = false
    /**
     * Owns the current list, and passing this adapter lets the differ post insert, remove and
     * change notifications to it directly.
     */
    private val mDiffer = AsyncListDiffer(this, TaskListEntryDiffCallback())

    override fun getItemCount() = mDiffer.currentList.size

    /**
     * Chooses the bind call by holder type, and each cast holds only because getItemViewType
     * picked the holder from the entry at this same position. Collapse-button and divider holders
     * get no bind call.
     */
    override fun onBindViewHolder(holder: TaskListEntryViewHolder, position: Int) {

        if(holder is TaskListEntryViewHolder.DateViewHolder)
            holder.bind(getItem(position) as TaskListEntry.Date)

        else if(holder is TaskListEntryViewHolder.TaskViewHolder)
            holder.bind(getItem(position) as TaskListEntry.Task)

        else if(holder is TaskListEntryViewHolder.FormViewHolder)
            holder.bind(getItem(position) as TaskListEntry.Form)

        else if(holder is TaskListEntryViewHolder.PinnedTaskViewHolder)
            holder.bind(getItem(position) as TaskListEntry.PinnedTask)

        else if(holder is TaskListEntryViewHolder.PinnedTaskGroupViewHolder)
            holder.bind(getItem(position) as TaskListEntry.PinnedTaskGroup)

        else if(holder is TaskListEntryViewHolder.UnreadAnnouncementsViewHolder)
            holder.bind(getItem(position) as TaskListEntry.UnreadAnnouncements)
    }

    /**
     * Any code not listed falls back to a task holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskListEntryViewHolder =
        when(viewType) {
            TASK_VIEW_TYPE ->
                TaskListEntryViewHolder.TaskViewHolder(parent, onTaskClickListener, onLongClickListener, onEntryCheckedListener)
            DATE_VIEW_TYPE ->
                TaskListEntryViewHolder.DateViewHolder(parent)
            FORM_VIEW_TYPE ->
                TaskListEntryViewHolder.FormViewHolder(parent, onFormEntryClickListener, onLongClickListener, onEntryCheckedListener)
            PINNED_TASK_VIEW_TYPE ->
                TaskListEntryViewHolder.PinnedTaskViewHolder(parent, onTaskClickListener, onLongClickListener, onEntryCheckedListener)
            PINNED_TASK_GROUP_VIEW_TYPE ->
                TaskListEntryViewHolder.PinnedTaskGroupViewHolder(parent, onPinnedTaskGroupClickListener, onLongClickListener, onEntryCheckedListener)
            PINNED_TASK_GROUP_COLLAPSE_BUTTON_VIEW_TYPE ->
                TaskListEntryViewHolder.PinnedTaskGroupCollapseButtonViewHolder(parent, onPinnedTaskGroupCollapseButtonClickListener)
            UNREAD_ANNOUNCEMENTS_VIEW_TYPE ->
                TaskListEntryViewHolder.UnreadAnnouncementsViewHolder(parent, onUnreadAnnouncementsClickListener)
            DIVIDER_TYPE ->
                TaskListEntryViewHolder.DividerViewHolder(parent)
            else ->
                TaskListEntryViewHolder.TaskViewHolder(parent, onTaskClickListener, onLongClickListener, onEntryCheckedListener)

        }

    /**
     * Has no else branch, so a new TaskListEntry kind will not compile until it gets a view type
     * here.
     */
    override fun getItemViewType(position: Int): Int =
        when(val item = getItem(position)){
            is TaskListEntry.Date ->
                DATE_VIEW_TYPE
            is TaskListEntry.Task ->
                TASK_VIEW_TYPE
            is TaskListEntry.Form ->
                FORM_VIEW_TYPE
            is TaskListEntry.PinnedTask ->
                PINNED_TASK_VIEW_TYPE
            is TaskListEntry.PinnedTaskGroup ->
                PINNED_TASK_GROUP_VIEW_TYPE
            // Matched by equality against the single object rather than by type.
            TaskListEntry.PinnedTaskGroupCollapseButton ->
                PINNED_TASK_GROUP_COLLAPSE_BUTTON_VIEW_TYPE
            is TaskListEntry.UnreadAnnouncements ->
                UNREAD_ANNOUNCEMENTS_VIEW_TYPE
            TaskListEntry.Divider ->
                DIVIDER_TYPE
        }

    override fun getDueSortedState() = mDueSorted

    fun setDueSortedState(isSorted: Boolean) {
        mDueSorted = isSorted
    }

    /**
     * Every header uses the date-item layout, whatever its position.
     */
    override fun getHeaderLayout(headerPosition: Int, context: Context): Int {
        return R.layout.nd_date_item
    }

    // Walks back from the item to the nearest date header; 0 if there is none.
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var itemPosition = itemPosition
        // Stays 0 when no date lies at or before the item, so position 0 is returned even if it
        // holds another kind.
        var headerPosition = 0
        // For entries [Date, Task, Task, Date, Task], item 2 walks 2, 1, 0 and returns 0, while
        // item 4 stops at 3.
        while (itemPosition >= 0) {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition
                break
            }
            itemPosition -= 1
        }
        return headerPosition
    }

    override fun bindHeaderData(header: View, headerPosition: Int) {
        if (mDueSorted) {
            val view = header.findViewById<TextView>(R.id.headerTextView)
            // Leaves the header untouched when the position is not a date, such as the 0 fallback
            // when the list starts with another kind.
            if (getItem(headerPosition) !is TaskListEntry.Date) return
            val date = getItem(headerPosition) as TaskListEntry.Date
            view.text = date.dateString
            view.setTextColor(date.textColor)
        } else {
            header.visibility = View.GONE
        }
    }

    override fun isHeader(itemPosition: Int): Boolean {
        // -1 is RecyclerView's NO_POSITION and is rejected before the list is indexed.
        return if (itemPosition == -1)
            false
        else
            getItem(itemPosition) is TaskListEntry.Date
    }

    /**
     * A null list clears the adapter. A newer submission supersedes a diff that is still running,
     * and commitCallback runs once the list is committed.
     */
    fun submitList(taskListEntries: List<TaskListEntry>?) {
        mDiffer.submitList(taskListEntries, commitCallback)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    fun getItem(position: Int): TaskListEntry {
        return mDiffer.currentList[position]
    }
}

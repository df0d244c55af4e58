/*
 * Shows a mixed task list in a RecyclerView: date rows, tasks, forms, groups, pinned tasks, notice
 * banners, friendship requests, dividers and a trailing loading row. Callers pass entries to
 * submitList, and an AsyncListDiffer commits them as the current list. getItemViewType maps each
 * entry's class to a view-type constant, onCreateViewHolder builds the matching holder with its
 * listeners, and onBindViewHolder casts the entry back to bind it. Date entries also act as sticky
 * headers, drawn only while the due-sorted flag is set. The loading flag must be set before the
 * submitList call it should affect.
 */
package net.pellania.androidclient.ui.task_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.NdDateItemBinding
import net.pellania.androidclient.databinding.NdTasklistFormBinding
import net.pellania.androidclient.databinding.NdTasklistItemBinding
import net.pellania.androidclient.databinding.NdTasklistItemDividerBinding
import net.pellania.androidclient.databinding.NdTasklistItemFriendshipRequestBinding
import net.pellania.androidclient.databinding.NdTasklistItemLoadingBinding
import net.pellania.androidclient.databinding.NdTasklistItemPinnedBinding
import net.pellania.androidclient.databinding.NdTasklistItemUnreadAnnouncementsBinding
import net.pellania.androidclient.databinding.NdTasklistItemUnreadServicedeskReplyBinding
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey

/**
 * Listeners and options are only stored here and handed to the holders that use them; a null
 * listener is passed on unchanged.
 */
class TaskListAdapter @JvmOverloads constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val syncInteractor: SyncInteractor,
    private val onTaskClickListener: ItemClickListener<Long>? = null,
    private val onFormEntryClickListener: ItemClickListener<TaskListEntry.DueDateEntry.Form>? = null,
    private val onGroupEntryClickListener: ItemClickListener<TaskListEntry.DueDateEntry.ModernGroup>? = null,
    private val commitCallback: Runnable? = null,
    private val onUnreadAnnouncementsClickListener: View.OnClickListener? = null,
    private val onLongClickListener: ((Int, Int) -> Unit)? = null,
    private val onEntryCheckedListener: ((taskId: Checkable, isChecked: Boolean) -> Unit)? = null,
    private val onUnreadServiceDeskReplyClickListener: View.OnClickListener? = null,
    private val extendedTaskSubjects: Boolean = false,
    private val pm: PreferencesManager,
    private val selectable: Boolean = false,
    private val setPopupHelper:((menuPopupHelper: MenuPopupHelper) -> Unit)? = null
): RecyclerView.Adapter<TaskListEntryViewHolder>(), StickyHeaderInterface {
    /**
     * The differ works out list changes off the main thread and sends the item updates to this
     * adapter, so its currentList, not the submitted list, backs the item count and getItem.
     */
    private val mDiffer = AsyncListDiffer(this, TaskListEntryDiffCallback())
    /**
     * Read by bindHeaderData: when false, every sticky header is hidden instead of filled in.
     */
    private var mDueSorted = false
    /**
     * Read only by submitList; it stays set until showLoadInNextList changes it.
     */
    private var showLoad = false

    override fun getItemCount() = mDiffer.currentList.size

    /**
     * Each cast relies on getItemViewType having produced this holder for the same entry class; if
     * the two mappings drift apart, binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: TaskListEntryViewHolder, position: Int) {
        when (holder) {
            is TaskListEntryViewHolder.DateViewHolder -> holder.bind(getItem(position) as TaskListEntry.Date)
            is TaskListEntryViewHolder.TaskViewHolder -> {
                // A recycled holder may still show the popup of the task it held before, so it is
                // closed before new data goes in.
                holder.popupMenu?.dismiss()

                holder.bind(getItem(position) as TaskListEntry.DueDateEntry.Task)
            }
            is TaskListEntryViewHolder.FormViewHolder -> holder.bind(getItem(position) as TaskListEntry.DueDateEntry.Form)
            is TaskListEntryViewHolder.PinnedTaskViewHolder -> holder.bind(getItem(position) as TaskListEntry.PinnedTask)
            is TaskListEntryViewHolder.UnreadAnnouncementsViewHolder -> holder.bind(getItem(position) as TaskListEntry.UnreadAnnouncements)
            is TaskListEntryViewHolder.UnreadServiceDeskReplyViewHolder -> holder.bind(getItem(position) as TaskListEntry.UnreadServiceDeskReply)
            is TaskListEntryViewHolder.FriendshipRequestViewHolder -> holder.bind(getItem(position) as TaskListEntry.FriendshipRequest)
            is TaskListEntryViewHolder.ModernGroupViewHolder -> holder.bind(getItem(position) as TaskListEntry.DueDateEntry.ModernGroup)

            // we don't need to bind the data in these view holders
            is TaskListEntryViewHolder.BaseTaskViewHolder -> Unit
            is TaskListEntryViewHolder.DividerViewHolder -> Unit
            is TaskListEntryViewHolder.LoadingViewHolder -> Unit
        }
    }

    /**
     * Bindings are inflated with attachToRoot false because RecyclerView attaches the item view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        TASK_VIEW_TYPE -> {
            val binding = NdTasklistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.TaskViewHolder(binding, onTaskClickListener, onLongClickListener, onEntryCheckedListener, extendedTaskSubjects, pm, selectable, accountKey, setPopupHelper)
        }
        DATE_VIEW_TYPE -> {
            val binding = NdDateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.DateViewHolder(binding)
        }
        FORM_VIEW_TYPE -> {
            val binding = NdTasklistFormBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.FormViewHolder(binding, onFormEntryClickListener, onLongClickListener, onEntryCheckedListener)
        }
        PINNED_TASK_VIEW_TYPE -> {
            val binding = NdTasklistItemPinnedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.PinnedTaskViewHolder(binding, onTaskClickListener, onLongClickListener, onEntryCheckedListener, extendedTaskSubjects, accountKey)
        }
        UNREAD_ANNOUNCEMENTS_VIEW_TYPE -> {
            val binding = NdTasklistItemUnreadAnnouncementsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.UnreadAnnouncementsViewHolder(binding, onUnreadAnnouncementsClickListener)
        }
        UNREAD_SERVICE_DESK_TYPE -> {
            val binding = NdTasklistItemUnreadServicedeskReplyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.UnreadServiceDeskReplyViewHolder(binding, onUnreadServiceDeskReplyClickListener)
        }
        DIVIDER_TYPE -> {
            val binding = NdTasklistItemDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.DividerViewHolder(binding)
        }
        FRIENDSHIP_REQUEST_TYPE -> {
            val binding = NdTasklistItemFriendshipRequestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.FriendshipRequestViewHolder(binding, cc, taskCalculatorFactory, syncInteractor)
        }
        LOADING_TYPE -> {
            val binding = NdTasklistItemLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.LoadingViewHolder(binding)
        }
        // Groups reuse the form layout but get their own holder and click listener.
        MODERN_GROUP_VIEW_TYPE -> {
            val binding = NdTasklistFormBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.ModernGroupViewHolder(binding, onGroupEntryClickListener, onLongClickListener, onEntryCheckedListener)
        }
        else -> {
            val binding = NdTasklistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TaskListEntryViewHolder.TaskViewHolder(binding, onTaskClickListener, onLongClickListener, onEntryCheckedListener, extendedTaskSubjects, pm, selectable, accountKey, setPopupHelper)
        }
    }

    /**
     * This when is used as a value and has no else branch, so it compiles only while these cases
     * cover every kind of entry; a new entry kind must be added here and in the two methods above.
     */
    override fun getItemViewType(position: Int) = when(getItem(position)) {
        is TaskListEntry.Date -> DATE_VIEW_TYPE
        is TaskListEntry.DueDateEntry.Task -> TASK_VIEW_TYPE
        is TaskListEntry.DueDateEntry.Form -> FORM_VIEW_TYPE
        is TaskListEntry.PinnedTask -> PINNED_TASK_VIEW_TYPE
        is TaskListEntry.UnreadAnnouncements -> UNREAD_ANNOUNCEMENTS_VIEW_TYPE
        is TaskListEntry.UnreadServiceDeskReply -> UNREAD_SERVICE_DESK_TYPE
        is TaskListEntry.Divider -> DIVIDER_TYPE
        is TaskListEntry.FriendshipRequest -> FRIENDSHIP_REQUEST_TYPE
        is TaskListEntry.Loading -> LOADING_TYPE
        is TaskListEntry.DueDateEntry.ModernGroup -> MODERN_GROUP_VIEW_TYPE
    }

    override fun getDueSortedState() = mDueSorted

    /**
     * Only changes how headers are bound; it does not reorder or refresh the list.
     */
    fun setDueSortedState(isSorted: Boolean) {
        mDueSorted = isSorted
    }

    /**
     * Walks back from the given position to the nearest Date entry. Example: for [Date, Task,
     * Task, Date, Task], position 2 gives 0 and position 4 gives 3. If no Date is found it returns
     * 0, which need not be a header.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var i = itemPosition
        while (-1 < i) {
            if (isHeader(i)) return i
            i--
        }
        return 0
    }

    /**
     * Headers are inflated from the same layout as in-list date rows, so the view id read in
     * bindHeaderData is present.
     */
    override fun getHeaderLayout(headerPosition: Int, context: Context) = R.layout.nd_date_item

    /**
     * The type check below covers the fallback position 0 from getHeaderPositionForItem, where
     * there may be no Date to show.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        if (mDueSorted) {
            // The !! throws if the header layout lacks this text view.
            val view = header.findViewById<TextView>(R.id.nd_item_date_text)!!
            if (getItem(headerPosition) !is TaskListEntry.Date) return
            val date = getItem(headerPosition) as TaskListEntry.Date
            view.text = date.dateString
            view.setTextColor(date.textColor)
        }
        else {
            // Only this branch changes visibility; the due-sorted branch leaves it as it was.
            header.visibility = View.GONE
        }
    }

    /**
     * Guards -1, which would otherwise index the list out of bounds.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        return (itemPosition != -1) && (getItem(itemPosition) is TaskListEntry.Date)
    }

    /**
     * A null list goes straight to the differ without a loading row. Example: with showLoad set,
     * three entries become four, the last being Loading. commitCallback runs once the differ has
     * committed the new list.
     */
    fun submitList(taskListEntries: List<TaskListEntry>?) {
        if (showLoad && taskListEntries != null) {
            val loadingList = taskListEntries + TaskListEntry.Loading
            mDiffer.submitList(loadingList, commitCallback)
        }
        else {
            mDiffer.submitList(taskListEntries, commitCallback)
        }
    }

    /**
     * Any position outside the committed list throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): TaskListEntry = mDiffer.currentList[position]

    fun showLoadInNextList(showLoad: Boolean) {
        this.showLoad = showLoad
    }

    /**
     * Closes a task's popup when its row scrolls off screen, so the popup does not outlive its
     * view.
     */
    override fun onViewDetachedFromWindow(holder: TaskListEntryViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is TaskListEntryViewHolder.TaskViewHolder) {
            holder.popupMenu?.dismiss()
        }
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. Each must
     * be distinct, because RecyclerView only shares holders between items of the same type.
     */
    companion object {
        const val TASK_VIEW_TYPE = 1
        const val DATE_VIEW_TYPE = 2
        const val FORM_VIEW_TYPE = 3
        const val PINNED_TASK_VIEW_TYPE = 4
        const val UNREAD_ANNOUNCEMENTS_VIEW_TYPE = 7
        const val UNREAD_SERVICE_DESK_TYPE = 8
        const val MODERN_GROUP_VIEW_TYPE = 12
        const val DIVIDER_TYPE = 9
        const val FRIENDSHIP_REQUEST_TYPE = 10
        const val LOADING_TYPE = 11
    }
}

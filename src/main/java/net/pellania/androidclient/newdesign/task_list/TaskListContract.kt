/*
 * Declares the view and presenter contract for the task list screen. The presenter takes clicks,
 * refresh, paging, sort and filter toggles from the view. It answers through the view's methods:
 * new entries, refresh indicators, empty-state visibility and navigation to other screens.
 */
package net.pellania.androidclient.newdesign.task_list

import android.content.Intent

import androidx.appcompat.view.menu.MenuPopupHelper

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.ui.task_list.GroupType
import net.pellania.androidclient.ui.task_list.TaskListEntry

interface TaskListContract {

    interface View: MvpContract.View{
        fun updateTaskEntries(taskListEntries: List<TaskListEntry>)
        fun invalidateAdapter()
        fun scrollToStartIfNeeded()
        fun showRefreshing()
        fun hideLoadMoreRefresh()
        fun showLoadMoreRefresh()
        fun dismissRefreshing()
        fun setEmptyLayoutVisibility(isEmpty: Boolean)
        fun openTaskFragment(taskId: Long)
        fun openGroupListFragment(groupId: Int, title: String)
        /**
         * The form list screen gets the form, role and step ids, an optional group type, a title
         * and the due-date sort flag.
         */
        fun openFormListFragment(formId: Long, roleId: Int, step: Int, groupType: GroupType?, title: String, sortedByDueDate: Boolean)
        fun openNewTaskFragment()
        fun openSearchFragment()
        /**
         * Carries the full selection and list state, the listed ids and the active, pinned and
         * due-sort flags, so the edit screen can rebuild the same list.
         */
        fun openEditTasksFragment(selectedEntryUid: Long, selectedIsGroup: Boolean, selectedTaskId: Long, selectedTaskIds: ArrayList<Long>, listType: Int, isDueSorted: Boolean, onlyActiveTasks: Boolean, showPinnedTasks: Boolean)
        fun openAnnouncementsFragment()
        fun toggleStickyHeaders(isVisible: Boolean)
        fun openServiceDesk()
        fun setDueSortButtonState(dueSortedState: Boolean)
    }

    interface Presenter: MvpContract.Presenter<View>{
        fun onFormEntryClick(groupEntry: TaskListEntry.DueDateEntry.Form)
        fun onModernGroupEntryClick(groupEntry: TaskListEntry.DueDateEntry.ModernGroup)
        fun onUnreadAnnouncementsClick()
        fun onTaskItemClick(taskId: Long)
        fun onRefresh()
        fun onRefreshComplete()
        fun onLoadMore()
        fun onSearchButtonClick()
        fun onFilterButtonClick(onlyActiveTasks: Boolean)
        fun onLongItemClick(position: Int, entryType: Int)
        fun onSortButtonClick(isChecked: Boolean)
        fun onEmptyTaskListActionClick()
        fun onUnreadServiceDeskReplyClick()
        /**
         * The presenter keeps this popup so that dismissPopupHelper can close it later, so the two
         * calls work as a pair.
         */
        fun setPopupHelper(popupMenu: MenuPopupHelper)
        fun dismissPopupHelper()
        fun onIntentReceive(intent: Intent)
        fun onPinnedButtonClick(isChecked: Boolean)
        /**
         * In FavoriteTaskListPresenter this compares the cached list's request id with the
         * presenter's last one and refreshes only when none is stored or they differ.
         */
        fun onRefreshIfObsolete()
        fun updateData()
    }
}

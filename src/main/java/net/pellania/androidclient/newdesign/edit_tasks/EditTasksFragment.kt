/*
 * Shows a selectable list of tasks in a toolbar-driven edit mode and turns toolbar clicks, check
 * changes and dialog or picker results into calls on EditTasksPresenter, which calls back through
 * the EditTasksView methods to update the list, the checked count and the visibility of menu
 * items. newInstance packs the caller's selection, list type, sort flags and scroll offset into
 * the arguments. onCreate reads them to build the presenter, which ViewModelProvider keeps across
 * fragment recreation. onCreateView builds the list, and the presenter is attached in
 * onViewCreated and detached in onDestroyView, so it only drives the view while the binding
 * exists.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentNdEditTasklistBinding
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.ui.task_list.Checkable
import net.pellania.androidclient.ui.task_list.TaskListAdapter
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.ui.task_list.TaskListItemDecoration
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class EditTasksFragment : BaseFragmentNd(), EditTasksView {

    /**
     * Menu item references are found once in initMenu; the complete, pin and unpin items are later
     * shown or hidden by the visibility setters the presenter calls.
     */
    private lateinit var assigneeButton: MenuItem
    private lateinit var binding: FragmentNdEditTasklistBinding
    private lateinit var completeButton: MenuItem
    private lateinit var delayButton: MenuItem
    private lateinit var editTasksPresenter: EditTasksPresenter
    /**
     * Kept as a field so scrollToStartIfNeeded can ask which item is first fully visible.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var listsButton: MenuItem
    private lateinit var pinTaskButton: MenuItem
    private lateinit var remindButton: MenuItem
    private lateinit var taskListAdapter: TaskListAdapter
    private lateinit var unpinTaskButton: MenuItem

    /**
     * onCreate has already run, so the presenter exists by the time the adapter callbacks can
     * fire. initMenu must come after inflating because it reads the toolbar from the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNdEditTasklistBinding.inflate(inflater, container, false)

        initMenu()

        // The due-sorted flag is read from the same argument the presenter receives, so the
        // adapter and the presenter agree on the sort mode. After the adapter commits a list,
        // commitCallback lets the presenter react and then keeps the list pinned to the top.
        taskListAdapter = TaskListAdapter(accountKey,
            userComponent().cc(),
            userComponent().taskCalculatorFactory(),
            userComponent().syncInteractor(),
            commitCallback = {
                editTasksPresenter.onItemsSetInAdapter()
                scrollToStartIfNeeded()
            },
            onEntryCheckedListener = { checkable: Checkable, checked: Boolean ->
                editTasksPresenter.onEntryCheckedStateChanged(checkable, checked)
            },
            pm =
                appComponent().pm())
            .apply { setDueSortedState(requireArguments().getBoolean(IS_DUE_SORTED_KEY)) }
        // Each row is separated by the divider drawable, and the decoration is given the adapter
        // so it can look at the entries.
        binding.editTasksRecyclerView
            .addItemDecoration(
                TaskListItemDecoration(
                    binding.editTasksRecyclerView.context, taskListAdapter
                )
                    .apply {
                        setDrawable(
                            ResourceUtils.getDrawable(R.drawable.divider_task_list)
                        )
                    }
            )
        layoutManager = LinearLayoutManager(activity)
        binding.editTasksRecyclerView.layoutManager = layoutManager
        binding.editTasksRecyclerView.adapter = taskListAdapter
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory is only used when no presenter is stored for this fragment yet. A missing
        // task-id array becomes an empty list, so the presenter always gets a non-null list.
        editTasksPresenter = ViewModelProvider(this, EditTasksPresenterFactory(
            accountKey,
            requireArguments().getLong(SELECTED_ENTRY_UID_KEY),
            requireArguments().getBoolean(SELECTED_ENTRY_IS_GROUP_KEY),
            requireArguments().getLong(SELECTED_ENTRY_TASK_ID_KEY),
            requireArguments().getLongArray(SELECTED_ENTRY_TASK_IDS_KEY)?.toList() ?: listOf(),
            requireArguments().getInt(LIST_TYPE_KEY),
            requireArguments().getInt(INBOX_GROUP_ID_KEY),
            requireArguments().getBoolean(IS_DUE_SORTED_KEY),
            requireArguments().getBoolean(ONLY_ACTIVE_TASKS_KEY),
            requireArguments().getBoolean(SHOW_PINNED_TASKS_KEY),
            cc(),
            appComponent().ac(),
            userComponent().syncInteractor(),
            userComponent().taskListInteractorFactory(),
            appComponent().broadcaster()
        )).get(EditTasksPresenter::class.java)
    }

    /**
     * Attaching here rather than in onCreate means the presenter's first calls find the binding
     * and menu items already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        editTasksPresenter.onViewReady(this)
    }

    /**
     * Detaching before super stops the presenter from touching the binding or menu items of a view
     * that is being torn down, while the presenter itself survives.
     */
    override fun onDestroyView() {
        editTasksPresenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * Only a successful result for request code 1 is forwarded; a cancelled picker or any other
     * request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ASSIGN_PERSON_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            editTasksPresenter.onAssigneeSelected(AssignPersonBottomSheetFragment.getResultPersonId(data))
    }

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    /**
     * submitList diffs the new entries against the current ones, and the result reaches the
     * presenter through the adapter's commitCallback.
     */
    override fun updateTaskEntries(taskListEntries: List<TaskListEntry>) = taskListAdapter.submitList(taskListEntries)

    override fun setCheckedCount(checkedCount: Int) {
        // The title is just the number, for example 3 checked tasks gives the title "3".
        binding.editTasksToolbar.title = checkedCount.toString()
    }

    override fun setFinishTasksButtonVisibility(isVisible: Boolean) {
        completeButton.isVisible = isVisible
    }

    override fun setPinTaskButtonVisibility(isVisible: Boolean) {
        pinTaskButton.isVisible = isVisible
    }

    override fun setUnpinTaskButtonVisibility(isVisible: Boolean) {
        unpinTaskButton.isVisible = isVisible
    }

    override fun showRemindDateTimePicker(uid: String) {
        FragmentUtils.openFragment(
            RemindMenuFragment.newInstance(accountKey, uid, 0),
            parentFragmentManager,
            R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Both id lists and the uid are passed through unchanged to ProjectSelectionFragmentNd, which
     * opens with slide animations.
     */
    override fun openListsFragment(
        uid: String,
        selectedProjectsIds: ArrayList<Int>,
        partSelectedProjectsIds: ArrayList<Int>) {
            FragmentUtils.openFragment(
                ProjectSelectionFragmentNd.newInstance(
                    accountKey, selectedProjectsIds, partSelectedProjectsIds, uid),
                parentFragmentManager,
                R.animator.nd_slide_in_from_bottom, R.animator.nd_slide_out_from_top)
        }

    private fun initMenu() {
        delayButton = binding.editTasksToolbar.menu.findItem(R.id.delayButton)
        remindButton = binding.editTasksToolbar.menu.findItem(R.id.remindButton)
        completeButton = binding.editTasksToolbar.menu.findItem(R.id.finishTaskButton)
        pinTaskButton = binding.editTasksToolbar.menu.findItem(R.id.pinTaskButton)
        unpinTaskButton = binding.editTasksToolbar.menu.findItem(R.id.unpinTaskButton)
        listsButton = binding.editTasksToolbar.menu.findItem(R.id.listsButton)
        assigneeButton = binding.editTasksToolbar.menu.findItem(R.id.assigneeButton)
        binding.editTasksToolbar.setNavigationOnClickListener {
            editTasksPresenter.onBackPressed()
        }
        // Each branch returns the presenter's Boolean to say whether the click was consumed.
        // Unknown ids return false so the click is left unhandled.
        binding.editTasksToolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.delayButton -> editTasksPresenter.onDelayButtonClick()
                R.id.remindButton -> editTasksPresenter.onRemindButtonClick()
                R.id.finishTaskButton -> editTasksPresenter.onFinishTaskButtonClick()
                R.id.pinTaskButton -> editTasksPresenter.onPinTaskButtonClick()
                R.id.unpinTaskButton -> editTasksPresenter.onUnpinButtonClick()
                R.id.listsButton -> editTasksPresenter.onListsButtonClick()
                R.id.assigneeButton -> editTasksPresenter.onChangeAssigneeButtonClick()
                else -> false
            }
        }
    }

    /**
     * When items are inserted above the first row while the list sits at the top, RecyclerView
     * keeps the old first row anchored, which would hide the new rows above it. Scrolling to 0
     * only in that case shows them without jumping a user who has scrolled down.
     */
    private fun scrollToStartIfNeeded() {
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
            layoutManager.scrollToPosition(0)
    }

    /**
     * Posting defers the scroll until the RecyclerView has laid out its rows. A stored offset of
     * 0, or no stored offset, leaves the list where it is.
     */
    override fun scrollToInitPosition() {
        binding.editTasksRecyclerView.post {
            binding.editTasksRecyclerView.scrollBy(0, requireArguments().getInt(VERTICAL_SCROLL_OFFSET, 0))
        }
    }

    /**
     * The bottom sheet reports back through onActivityResult with request code 1, which is where
     * the chosen person id reaches the presenter.
     */
    override fun openAssignPersonFragment() {
        AssignPersonBottomSheetFragment.show(accountKey, 0, this, ASSIGN_PERSON_REQUEST_CODE)
    }

    /**
     * The task count is passed twice: first to choose the plural form, then as a format argument
     * next to the person's name. fromHtml lets the plural text carry markup. Cancel has no
     * listener and only closes the dialog, while Assign forwards the id to the presenter.
     */
    override fun showConfirmNewAssigneeDialog(assigneeId: Int, checkedTasksCount: Int, personName: String) {
        MaterialAlertDialogBuilder(requireContext(), R.style.CommonAlertDialog)
            .setTitle(R.string.assign_person)
            .setMessage(Html.fromHtml(ResourceUtils.getQuantityString(R.plurals.apply_assign_description,
                checkedTasksCount, checkedTasksCount, personName ?: "")))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.assign) { _, _ ->
                editTasksPresenter.onAssigneeConfirmed(assigneeId)
            }
            .show()
    }

    companion object {

        /**
         * Ties the assign-person result in onActivityResult to the request made in
         * openAssignPersonFragment.
         */
        private const val ASSIGN_PERSON_REQUEST_CODE = 1

        private const val SELECTED_ENTRY_UID_KEY = "SELECTED_ENTRY_UID_KEY"
        private const val SELECTED_ENTRY_IS_GROUP_KEY = "SELECTED_ENTRY_IS_GROUP_KEY"
        private const val SELECTED_ENTRY_TASK_ID_KEY = "SELECTED_ENTRY_TASK_ID_KEY"
        private const val SELECTED_ENTRY_TASK_IDS_KEY = "SELECTED_ENTRY_TASK_IDS_KEY"
        private const val LIST_TYPE_KEY = "LIST_TYPE_KEY"
        private const val INBOX_GROUP_ID_KEY = "INBOX_GROUP_ID_KEY"
        private const val IS_DUE_SORTED_KEY = "IS_DUE_SORTED_KEY"
        private const val ONLY_ACTIVE_TASKS_KEY = "ONLY_ACTIVE_TASKS_KEY"
        private const val SHOW_PINNED_TASKS_KEY = "SHOW_PINNED_TASKS_KEY"
        private const val VERTICAL_SCROLL_OFFSET = "VERTICAL_SCROLL_OFFSET"

        /**
         * The task id list is stored as a LongArray because Bundle has no ArrayList<Long> form,
         * and onCreate turns it back into a list. The verticalScrollOffset stored here is read
         * only by scrollToInitPosition.
         */
        fun newInstance(
            accountKey: AccountKey,
            selectedEntryUid: Long,
            selectedIsGroup: Boolean,
            selectedTaskId: Long,
            selectedTaskIds: ArrayList<Long>,
            listType: Int,
            isDueSorted: Boolean,
            onlyActiveTasks: Boolean,
            showPinnedTasks: Boolean,
            verticalScrollOffset: Int
        ): EditTasksFragment = EditTasksFragment().apply {
            this.accountKey = accountKey
            requireArguments().putLong(SELECTED_ENTRY_UID_KEY, selectedEntryUid)
            requireArguments().putBoolean(SELECTED_ENTRY_IS_GROUP_KEY, selectedIsGroup)
            requireArguments().putLong(SELECTED_ENTRY_TASK_ID_KEY, selectedTaskId)
            requireArguments().putLongArray(SELECTED_ENTRY_TASK_IDS_KEY, selectedTaskIds.toLongArray())
            requireArguments().putInt(LIST_TYPE_KEY, listType)
            requireArguments().putBoolean(IS_DUE_SORTED_KEY, isDueSorted)
            requireArguments().putBoolean(ONLY_ACTIVE_TASKS_KEY, onlyActiveTasks)
            requireArguments().putBoolean(SHOW_PINNED_TASKS_KEY, showPinnedTasks)
            requireArguments().putInt(VERTICAL_SCROLL_OFFSET, verticalScrollOffset)
        }

    }

}

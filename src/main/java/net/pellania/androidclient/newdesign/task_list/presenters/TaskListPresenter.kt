/*
 * Presenter for a task list screen: it turns view events and broadcast intents into network
 * refreshes and list recalculations, and pushes the results back to the view. Every recalculation
 * goes through updateData, which emits a TaskListParams snapshot into tasksUpdateSubject; after
 * debouncing, taskListInteractor.calculateTaskList runs, and its taskListObservable delivers
 * entries on the main thread to setTasks. isLoading stops refresh and load-more from overlapping
 * and is cleared by setTasks, onRefreshComplete or the sync UI timeout intent. The first view
 * attach triggers a refresh, while later attaches only redisplay the cached entries.
 */
package net.pellania.androidclient.newdesign.task_list.presenters

import android.content.Intent
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.NetworkHelper
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.task_list.TaskListContract
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.androidclient.ui.task_list.CheckableGroup
import net.pellania.androidclient.ui.task_list.CheckableTask
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.common.core.account.AccountKey

/**
 * The list type, inbox group and project are fixed per instance, while the filter, sort and pinned
 * flags are vars that the view's toggles change and each later TaskListParams snapshot copies.
 */
open class TaskListPresenter(
    private val taskListInteractor: TaskListInteractor,
    protected val accountKey: AccountKey,
    protected val cc: CacheController,
    protected val listType: Int,
    protected val inboxGroupId: Int?,
    private val sdRepo: ServiceDeskRepository?,
    protected val ac: AccountController,
    private val syncRepository: SyncRepository,
    private val broadcaster: Broadcaster,
    private var onlyActiveTasks: Boolean = false,
    private val projectId: Int? = null,
    private var sortedByDueDate: Boolean = false,
    private var showPinnedTasks: Boolean = true
) : PresenterBase<TaskListContract.View>(), TaskListContract.Presenter {

    companion object {
        private const val TAG = "TaskListPresenter"
        /**
         * 300000 ms is 5 minutes; onRefreshIfObsolete only refreshes when the cached list's last
         * refresh attempt is older than this.
         */
        const val NOT_REFRESH_TIME_MILLIS = 300000L
    }

    /**
     * When set, UPDATE_TASKLIST intents carrying a different requestId are ignored; it is also
     * copied into every TaskListParams.
     */
    var requestId: Int? = null

    /**
     * Kept so that dismissPopupHelper can close the popup later.
     */
    var menuPopupHelper: MenuPopupHelper? = null
    private var isLoading = false

    /**
     * Last list shown; reused on view reattach and indexed by adapter position in onLongItemClick.
     */
    private var mTaskListEntries: List<TaskListEntry> = emptyList()
    private val tasksUpdateSubject = PublishSubject.create<TaskListParams>()
    /**
     * Distinguishes the first onViewReady, which loads data, from reattaches, which only redisplay
     * mTaskListEntries.
     */
    private var isFirstViewAttach = true

    init {
        with(tasksUpdateSubject) {
            // Each item gets its own debounce window: runImmediately items pass at once, others
            // wait 250 ms and are dropped if a newer item arrives. For example, three updateData()
            // calls 100 ms apart give one calculation, with the last params.
            debounce { if (it.runImmediately) Observable.just(it) else Observable.just(it).delay(250, TimeUnit.MILLISECONDS) }
                .doOnNext {
                    // list type 6 sorted by due date is calculated as list type -9 without pinned tasks
                    if (it.listType == 6 && it.dueSortedState) {
                        // Here the inbox group is dropped, due sorting is forced on and pinned
                        // tasks are always excluded, whatever showPinnedTasks holds.
                        taskListInteractor.calculateTaskList(
                            -9,
                            null,
                            true,
                            it.onlyActiveTasks,
                            it.requestId,
                            it.projectId,
                            false
                        )
                    } else {
                        taskListInteractor.calculateTaskList(
                            it.listType,
                            it.inboxGroupId,
                            it.dueSortedState,
                            it.onlyActiveTasks,
                            it.requestId,
                            it.projectId,
                            it.showPinnedTasks
                        )
                    }
                }
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .run {
                    // The subscription only triggers calculations; results arrive separately
                    // through taskListInteractor.taskListObservable.
                    addDisposable(this.subscribe())
                }
        }

        with(taskListInteractor.taskListObservable) {
            // The 150 ms debounce collapses bursts of calculated lists into one setTasks call.
            debounce(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .run {
                    addDisposable(
                        this.subscribe(
                            {
                                // An error is only logged; under Rx rules it also ends this
                                // subscription, so later lists stop reaching the view.
                                setTasks(it)
                            },
                            { _L.w("TaskListPresenter", it, "Error while getting task entries.") })
                    )
                }
        }

        // Without a service desk repository, replies never trigger updates, and
        // onUnreadServiceDeskReplyClick returns early.
        if (sdRepo == null) {
            _L.w("TaskListPresenter", "init, sdRepo == null, userId = %s", accountKey)
        } else {
            with(sdRepo.getSdReplyObservable()) {
                addDisposable(
                    this.subscribe {
                        // Each service desk reply triggers a debounced recalculation.
                        updateData()
                    }
                )
            }
        }
    }

    override fun onViewReady(view: TaskListContract.View) {
        super.onViewReady(view)
        // The header and sort button state are restored from sortedByDueDate before any content,
        // so they match after a reattach too.
        mView?.toggleStickyHeaders(sortedByDueDate)
        mView?.setDueSortButtonState(sortedByDueDate)
        if (isFirstViewAttach) {
            isFirstViewAttach = false
            // The order matters: the network refresh is checked first, then the cached data is
            // recalculated right away while the spinner shows.
            onRefreshIfObsolete()
            updateData()
            mView?.showRefreshing()
        } else {
            // Reuses the stored entries without recalculating.
            setTasks(mTaskListEntries)
        }
    }


    override fun onUnreadAnnouncementsClick() {
        mView?.openAnnouncementsFragment()
    }

    override fun onUnreadServiceDeskReplyClick() {
        if (sdRepo == null) {
            _L.w("TaskListPresenter", "openServiceDesk. ServiceDesk repository is null, %s", accountKey)
            return
        }
        mView?.openServiceDesk()
    }

    override fun onRefreshIfObsolete() {
        _L.d(
            TAG, "onRefreshIfObsolete, listType: %s", listType
        )
        // List type -6 never auto-refreshes.
        if (listType == -6) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // The !! throws if the cache has no list for this type, so this needs the cache entry to
        // exist.
        val lastRefreshTryTime = cc.getTaskList(listType)!!.lastRefreshTryTime
        // Example: last try at 1,000,000 and now at 1,301,000 gives 301,000 > 300,000, so a
        // refresh starts; at 1,200,000 nothing happens.
        if (currentTimeMillis - lastRefreshTryTime > NOT_REFRESH_TIME_MILLIS) {
            val tasks = cc.getTaskList(listType)!!.groups
            // An empty cache gets the full onRefresh with spinner and isLoading; a non-empty one
            // refreshes quietly, without setting isLoading.
            if (tasks.isEmpty()) {
                onRefresh()
                mView?.showRefreshing()
            } else refresh()
        }
    }


    override fun onLoadMore() {
        if (isLoading) return
        // Stops when the sync repository reports no further page for this list type and inbox
        // group.
        if (!NetworkHelper.hasNextPage(syncRepository, listType, inboxGroupId)) {
            return
        }
        isLoading = true
        mView?.showLoadMoreRefresh()
        // Resends the current entries so the view can lay out the load-more indicator next to
        // them.
        mView?.updateTaskEntries(mTaskListEntries)

        refresh(true)
    }

    override fun onSortButtonClick(isChecked: Boolean) {
        sortedByDueDate = isChecked
        mView?.toggleStickyHeaders(sortedByDueDate)
        // runImmediately skips the 250 ms debounce, so the toggle responds at once.
        updateData(true)
    }

    override fun onPinnedButtonClick(isChecked: Boolean) {
        showPinnedTasks = isChecked
        updateData(true)
    }

    override fun onRefresh() {
        // A refresh or load-more already running makes this a no-op until isLoading is cleared.
        if (isLoading) return
        isLoading = true
        mView?.showRefreshing()

        refresh()

        // The TASK_LIST_ND_SYNC_UI_TIMEOUT branch of onIntentReceive resets the spinners and
        // isLoading if no completion arrives.
        broadcaster.sendSyncUiTimeoutDelayed()
    }

    override fun onIntentReceive(intent: Intent) {
        // Actions not listed here are ignored.
        when (intent.action) {
            "UPDATE_TASKLIST" -> {
                val sbiCallbackArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent)
                // Only list results for this list type, and for requestId when one is set,
                // complete the refresh.
                if (sbiCallbackArgs !is IRequestCallback.SbiCallbackArgsWithTaskList) return
                if (sbiCallbackArgs.taskListType != listType) return
                if (requestId != null) {
                    if (sbiCallbackArgs.requestId != requestId) {
                        return
                    }
                }
                _L.d(
                    TAG, "onIntentReceive, SBT_UPDATE_TASK_LIST"
                )
                onRefreshComplete()
            }
            "SBT_GOT_NOTES_FOR_TASK" -> {
                // A notes intent that lacks taskId or noteIds is ignored.
                if (!intent.hasExtra("taskId") || !intent.hasExtra(
                        "noteIds"
                    )
                ) {
                    return
                }
                updateData()
            }
            "TASK_LIST_ND_SYNC_UI_TIMEOUT" -> {
                _L.d(
                    TAG, "onIntentReceive, launch mode: %s, SYNC_UI_TIMEOUT_KEY", listType
                )
                mView?.dismissRefreshing()
                mView?.hideLoadMoreRefresh()
                // Clearing isLoading lets onRefresh and onLoadMore run again after a sync that
                // never answered.
                isLoading = false
            }
            "TASK_READ" -> {
                _L.d(
                    TAG, "onIntentReceive, launch mode: %s, SBT_TASK_READ", listType
                )
                val taskId = intent.getLongExtra("BROADCASTER_TASK_ID_EXTRA", 0)
                updateData()
            }
            "GOT_SYNC" -> {
                _L.d(
                    TAG, "onIntentReceive, GOT_SYNC"
                )
                onRefreshComplete()
            }
            "ADD_NOTE" -> {
                _L.d(
                    TAG, "onIntentReceive, launch mode: %s, SBT_TASK_NOTE_ADDED", listType
                )
                val addedNote = Broadcaster.getAddedNote(intent)
                // Only notes created by the current user cause a recalculation.
                if (addedNote != null && addedNote.getNoteCreatorId() == accountKey.userId) {
                    updateData()
                }
            }
            "SBT_TASK_ID_SETTINGS_CHANGED" -> {
                _L.d(
                    TAG, "onIntentReceive, SBT_TASK_ID_SETTINGS_CHANGED"
                )
                // Redraws the existing rows without recalculating the list.
                mView?.invalidateAdapter()
            }
            "DELETE_TASK" -> {
                _L.d(
                    TAG, "onIntentReceive, SBT_TASK_DELETED"
                )
                // A delete intent without a taskId is ignored.
                if (intent.hasExtra("taskId")) {
                    updateData()
                }
            }
            "SBT_PUSH_NOTE_RECEIVED" -> {
                _L.d(
                    TAG, "onIntentReceive, launch mode: %s, SBT_PUSH_NOTE_RECEIVED", listType
                )
                if (!intent.hasExtra("taskId") || !intent.hasExtra(
                        "noteId"
                    )
                ) {
                    return
                }
                updateData()
            }
            "CREATE_TASK" -> {
                _L.d(
                    TAG, "onIntentReceive, SBT_TASK_CREATED"
                )
                val createdTask = Broadcaster.getCreatedTask(intent)
                if (createdTask != null) {
                    val createdTaskId = createdTask.taskId
                    // A created task only updates this screen if it belongs to this list type; the
                    // view then scrolls to the start so it is visible.
                    if (taskListInteractor.isInTaskList(
                            createdTaskId, listType
                        )
                    ) {
                        updateData()
                        mView?.scrollToStartIfNeeded()
                    }
                }
            }
        }
    }

    override fun onRefreshComplete() {
        _L.d(
            TAG, "onRefreshComplete started, launch mode: %s", listType
        )
        // расчет на то, что updateData обновит пользовательский интерфейс
        mView?.dismissRefreshing()
        mView?.hideLoadMoreRefresh()
        // isLoading is cleared here as well as in setTasks, so a completion intent frees refresh
        // even before the list is recalculated.
        isLoading = false
        updateData()
    }

    override fun updateData() {
        updateData(false)
    }

    /**
     * The params copy the current fields at call time, so a toggle made after the call only
     * affects the next emission.
     */
    private fun updateData(runImmediately: Boolean) {
        tasksUpdateSubject.onNext(
            TaskListParams(
                listType, inboxGroupId, sortedByDueDate,
                onlyActiveTasks, requestId, projectId, runImmediately, showPinnedTasks
            )
        )
    }

    override fun onEmptyTaskListActionClick() {
        mView?.openNewTaskFragment()
    }

    /**
     * The call returns without waiting for the response; completion is handled by the intent
     * branches that call onRefreshComplete. loadMore asks for the next page instead of a full
     * reload.
     */
    protected open fun refresh(loadMore: Boolean = false) {
        _L.d(TAG, "starting getTaskList, listType: %s", listType)
        NetworkHelper.getTaskList(
            accountKey.userId, listType, inboxGroupId,
            sortedByDueDate, loadMore, syncRepository
        )
    }

    override fun onSearchButtonClick() {
        mView?.openSearchFragment()
    }

    private fun setTasks(newTasks: List<TaskListEntry>) {
        // Every delivered list ends any spinner and clears isLoading, whether a refresh or a plain
        // recalculation produced it.
        mView?.setEmptyLayoutVisibility(newTasks.isEmpty())
        mView?.dismissRefreshing()
        mView?.hideLoadMoreRefresh()
        isLoading = false

        _L.d(
            TAG, "setTasks, tasks size: %s, taskList type: %d", newTasks.size, listType
        )
        mView?.updateTaskEntries(newTasks)
        mView?.scrollToStartIfNeeded()
        // Stored last, so onLongItemClick positions refer to the list just handed to the view.
        mTaskListEntries = newTasks
    }

    override fun onTaskItemClick(taskId: Long) {
        mView?.openTaskFragment(taskId)
    }

    override fun onFilterButtonClick(onlyActiveTasks: Boolean) {
        this.onlyActiveTasks = onlyActiveTasks
        updateData()
    }

    override fun onFormEntryClick(groupEntry: TaskListEntry.DueDateEntry.Form) {
        mView?.openFormListFragment(
            groupEntry.formId, groupEntry.roleId, groupEntry.step,
            Profile.getGroupType(ac.getUserProfile(accountKey), listType),
            groupEntry.title, sortedByDueDate
        )
    }

    override fun onModernGroupEntryClick(groupEntry: TaskListEntry.DueDateEntry.ModernGroup) {
        mView?.openGroupListFragment(groupEntry.groupId, groupEntry.title)
    }

    override fun onLongItemClick(position: Int, entryType: Int) {
        // Editing is only offered in list type 6, and NO_POSITION clicks are ignored.
        if (position != RecyclerView.NO_POSITION && listType == 6) {
            // The position is used directly as an index, so the adapter must show exactly
            // mTaskListEntries.
            val taskEntry = mTaskListEntries[position]
            if (taskEntry is CheckableTask) {
                mView?.openEditTasksFragment(
                    taskEntry.uId,
                    false,
                    taskEntry.taskId,
                    arrayListOf(),
                    listType,
                    sortedByDueDate,
                    onlyActiveTasks,
                    showPinnedTasks
                )
            } else if (taskEntry is CheckableGroup) {
                // A group opens the editor with isGroup true, taskId 0 and a fresh copy of its
                // task ids. Entries that are neither tasks nor groups do nothing.
                mView?.openEditTasksFragment(
                    taskEntry.uId,
                    true,
                    0,
                    arrayListOf<Long>().apply { addAll(taskEntry.taskIds) },
                    listType,
                    sortedByDueDate,
                    onlyActiveTasks,
                    showPinnedTasks
                )
            }
        }
    }

    override fun setPopupHelper(popupMenu: MenuPopupHelper) {
        menuPopupHelper = popupMenu
    }

    override fun dismissPopupHelper() {
        menuPopupHelper?.dismiss()
    }

    /**
     * Immutable snapshot of everything one calculation needs; runImmediately only affects the
     * debounce and is not passed to calculateTaskList.
     */
    data class TaskListParams(
        val listType: Int,
        val inboxGroupId: Int?,
        val dueSortedState: Boolean,
        val onlyActiveTasks: Boolean,
        val requestId: Int?,
        val projectId: Int?,
        val runImmediately: Boolean = false,
        val showPinnedTasks: Boolean = true
    )
}

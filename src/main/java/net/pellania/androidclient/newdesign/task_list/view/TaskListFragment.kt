/*
 * Shows one task list, chosen by an integer list type in the arguments bundle, and passes user
 * actions to two ViewModel presenters that call back into it through the view contracts. onCreate
 * builds both presenters from one factory and creates the adapter, whose item callbacks forward to
 * the list presenter. For list type 6 it also subscribes to shared scroll and toolbar ViewModels.
 * onCreateView then wires the RecyclerView, toolbar, pull-to-refresh and empty view. Presenters
 * get the view in onViewCreated and lose it in onDestroyView, while the Rx subscriptions live
 * until onDestroy. Broadcast intents, refresh pulls, reaching the list's end and swipes go to the
 * presenters, which push back entries, spinners and navigation requests, and the companion builds
 * instances, picking a subclass by list type and storing every option in the same bundle.
 */
package net.pellania.androidclient.newdesign.task_list.view

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.RootFragmentChild
import net.pellania.androidclient.newdesign.edit_tasks.EditTasksFragment
import net.pellania.androidclient.newdesign.inbox.InboxToolbarViewModel
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment
import net.pellania.androidclient.newdesign.recurring_tasks.SingleButtonToolbar
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.newdesign.task_list.SwipeContract
import net.pellania.androidclient.newdesign.task_list.TaskListContract
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListPresenter
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListPresenterFactory
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListSwipePresenter
import net.pellania.androidclient.ui.fragment.viewmodel.InboxTabViewModel
import net.pellania.androidclient.ui.task_list.GroupType
import net.pellania.androidclient.ui.task_list.TaskListAdapter
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.ui.task_list.TaskListItemDecoration
import net.pellania.androidclient.ui.view.EmptyListView
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh
import net.pellania.androidclient.ui.view.swiperefresh.RefreshLayoutDirection
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ServiceDeskUtils
import net.pellania.common.Consumer
import net.pellania.common.Predicate
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Base of the form, syncable and favorite lists that newInstance picks by list type; the open
 * members getPresenterFactory, getTaskListPresenter and headerText let a subclass change how
 * presenters and the title are made.
 */
@LogScreenViewParam(screenView = "Inbox")
open class TaskListFragment : BaseFragmentNd(), TaskListContract.View, SwipeContract.View, RootFragmentChild,
    DirectedSwipeRefresh.OnRefreshListener {
    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance is kept when the
     * view is torn down and rebuilt; it is set in onCreate, before any view exists, and the
     * adapter's lambdas read it only when they fire.
     */
    private lateinit var mTaskListPresenter: TaskListContract.Presenter
    /**
     * Assigned only for list type 6; on any other type it stays unset, and reading a lateinit
     * field in that state throws.
     */
    private lateinit var mInboxTabViewModel: InboxTabViewModel

    private lateinit var mSwipePresenter: SwipeContract.Presenter
    private lateinit var mRvTasks: RecyclerView
    private lateinit var mEmptyTaskListView: EmptyListView
    private lateinit var mToolbar: SimpleToolbar
    private lateinit var mTaskListAdapter: TaskListAdapter
    private lateinit var mSwipeRefresh: DirectedSwipeRefresh
    private lateinit var mLlManager: LinearLayoutManager
    /**
     * Stays -1 until onCreate reads the list type from the arguments, where a missing key gives 0;
     * onCreateView, the toolbar, the swipe setup and dueSortVisible all branch on it.
     */
    private var mLaunchMode = -1
    /**
     * Both subscriptions are made in onCreate and stay null when their branch is skipped, hence
     * the safe calls when they are disposed.
     */
    private var inboxDisposable: Disposable? = null
    private var toolbarDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both presenters come from one factory, so they are built from the same account, list
        // type and flags read from the arguments.
        val presenterFactory = getPresenterFactory()
        mTaskListPresenter = this.getTaskListPresenter(presenterFactory)
        mSwipePresenter = this.getSwipePresenter(presenterFactory)

        mLaunchMode = requireArguments().getInt(TASK_LIST_TYPE_KEY, 0).toInt()

        // Created once per fragment rather than once per view, so a rebuilt RecyclerView gets an
        // adapter that still holds the last submitted entries. Each lambda forwards a click
        // straight to the list presenter, except one, which runs scrollToStartIfNeeded.
        mTaskListAdapter =  TaskListAdapter(
            getAccountKey(),
            userComponent().cc(),
            userComponent().taskCalculatorFactory(),
            userComponent().syncInteractor(),
            { mTaskListPresenter.onTaskItemClick(it) },
            { mTaskListPresenter.onFormEntryClick(it) },
            { mTaskListPresenter.onModernGroupEntryClick(it) },
            { scrollToStartIfNeeded() },
            { mTaskListPresenter.onUnreadAnnouncementsClick() },
            { first, second -> mTaskListPresenter.onLongItemClick(first, second) },
            onUnreadServiceDeskReplyClickListener = { mTaskListPresenter.onUnreadServiceDeskReplyClick() },
            pm = appComponent().pm(),
            setPopupHelper = { mTaskListPresenter.setPopupHelper(it) }
        )

        // 6 is the inbox list
        if (mLaunchMode == 6) {
            // Activity-scoped, so anything in the same activity that emits on scrollObservable
            // makes this list scroll back to its first item.
            mInboxTabViewModel = ViewModelProvider(requireActivity()).get(
                InboxTabViewModel::class.java)
            inboxDisposable = mInboxTabViewModel.scrollObservable
                .subscribe { scrollToStart() }
            // Only an inbound inbox takes its Sort and Pin toggles from the parent fragment's
            // InboxToolbarViewModel, and requireParentFragment throws if there is no parent.
            // Events are observed on the main thread, so onSort and onPin run there.
            if (isInbound) {
                toolbarDisposable = ViewModelProvider(requireParentFragment()).get(InboxToolbarViewModel::class.java)
                    .toolbarObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Any button other than Sort and Pin is only logged.
                        when (it) {
                            is InboxToolbarViewModel.ToolbarButton.Sort -> onSort(it.isChecked)
                            is InboxToolbarViewModel.ToolbarButton.Pin -> onPin(it.isChecked)
                            else -> _L.d(TAG, "Unknown toolbar button - $it")
                        }
                    }
            }
        } else if (isInbound) {
            // An inbound list of any other type gets a single-button ViewModel scoped to this
            // fragment, and that button leads to onSearch.
            toolbarDisposable = ViewModelProvider(this).get(SingleButtonToolbar::class.java)
                .buttonObservable
                .subscribe { onSearch() }
        }
    }

    override fun openAnnouncementsFragment() {
        FragmentUtils.openFragment(
            AnnouncementsFragment.newInstance(
                getAccountKey(),
                true
            ),
            currentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * Reads every presenter setting from the arguments bundle. getInt gives 0 for a missing
     * INBOX_GROUP_ID_KEY, so 0 means no group: a list made by newGroupListInstance with id 12
     * passes 12, and any other list passes null. Pinned tasks are shown only for list type 6, and
     * due-date sorting defaults to false.
     */
    protected open fun getPresenterFactory(): TaskListPresenterFactory {
        val inboxGroupId = requireArguments().getInt(INBOX_GROUP_ID_KEY)
        return TaskListPresenterFactory(
            accountKey = getAccountKey(),
            cc = cc(),
            launchMode = requireArguments().getInt(TASK_LIST_TYPE_KEY),
            inboxGroupId = if (inboxGroupId == 0) null else inboxGroupId,
            sdRepository = userComponent().serviceDeskRepository(),
            ac = appComponent().ac(),
            cm = appComponent().cm(),
            taskCalculatorFactory = userComponent().taskCalculatorFactory(),
            syncRepository = userComponent().syncRepository(),
            syncInteractor = userComponent().syncInteractor(),
            taskListInteractorFactory = userComponent().taskListInteractorFactory(),
            broadcaster = appComponent().broadcaster(),
            sortedByDueDate = requireArguments().getBoolean(SORTED_BY_DUE_DATE_KEY, false),
            showPinnedTasks = requireArguments().getInt(TASK_LIST_TYPE_KEY) == 6
        )
    }

    /**
     * ViewModelProvider returns the presenter already stored for this fragment if there is one and
     * uses the factory only to create the first.
     */
    protected open fun getTaskListPresenter(factory: TaskListPresenterFactory): TaskListPresenter {
        return ViewModelProvider(this, factory)[TaskListPresenter::class.java]
    }

    /**
     * Uses the same store as the list presenter under a different class key, so the two live side
     * by side and are cleared together with the fragment.
     */
    private fun getSwipePresenter(factory: TaskListPresenterFactory): TaskListSwipePresenter {
        return ViewModelProvider(this, factory)[TaskListSwipePresenter::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        _L.d(TAG, "onCreateView, launchMode: %s", mLaunchMode)
        // Returning null leaves the fragment with no view; every lateinit view field below stays
        // unset, and touching one would throw.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping")
            return null
        }

        super.onCreateView(inflater, container, bundle)
        val fragmentView = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_tasklist, container, false)
        mToolbar = initSimpleToolbar(fragmentView)
        mRvTasks = fragmentView.findViewById(net.pellania.androidclient.R.id.nd_tasklist_rv)!!
        mSwipeRefresh = fragmentView.findViewById(net.pellania.androidclient.R.id.nd_tasklist_swipe_refresh)!!
        mEmptyTaskListView = fragmentView.findViewById(net.pellania.androidclient.R.id.nd_tasklist_empty_view)!!

        mLlManager = LinearLayoutManager(activity)
        mLlManager.orientation = RecyclerView.VERTICAL

        mRvTasks.layoutManager = mLlManager

        // With nested scrolling off, the list does not pass its scroll deltas on to
        // nested-scrolling parents.
        mRvTasks.isNestedScrollingEnabled = false

        // For the inbox, an adapter that already holds entries when the view is built is taken to
        // mean the account has had tasks, and setHadTasks records that.
        if (dueSortVisible) {
            if (mTaskListAdapter.itemCount > 0) {
                appComponent().pm().setHadTasks()
            }
        }
        mRvTasks.adapter = mTaskListAdapter

        // Requests more entries whenever a scroll event finds the last item fully visible. With 20
        // entries, onLoadMore runs once findLastCompletelyVisibleItemPosition returns 19. It runs
        // again on each later scroll callback while that stays true, and an empty list never
        // triggers it.
        mRvTasks.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as LinearLayoutManager?)?.let {
                    if (mTaskListAdapter?.itemCount ?: 0 > 0
                        && it.findLastCompletelyVisibleItemPosition() == mTaskListAdapter?.itemCount?.minus(1)) {
                        mTaskListPresenter.onLoadMore()
                    }
                }
            }
        })

        val context = mRvTasks.context
        val decoration = TaskListItemDecoration(context, mTaskListAdapter)

        val drawable = ResourceUtils.getDrawable(R.drawable.divider_task_list)
        decoration.setDrawable(drawable)
        mRvTasks.addItemDecoration(decoration)

        // The fragment is its own refresh listener: a pull calls onRefresh(direction), which
        // ignores the direction and asks the presenter to reload.
        mSwipeRefresh.setOnRefreshListener(this)
        // The empty view is filled for this list type, and its action button is routed to the
        // presenter.
        mEmptyTaskListView.fill(mLaunchMode) { mTaskListPresenter.onEmptyTaskListActionClick() }

        // Swipe actions exist only on the inbox list; each new RecyclerView gets its own
        // ItemTouchHelper.
        if (mLaunchMode == 6) {
            addHorizontalSwipe()
        }
        return fragmentView
    }

    /**
     * Presenters get the view only after onCreateView has set every view field, so their calls
     * back land on views that are initialized.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mTaskListPresenter.onViewReady(this)
        mSwipePresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Views are detached before super, so presenter callbacks stop reaching views that are
        // being torn down.
        mTaskListPresenter.onViewCleared()
        mSwipePresenter.onViewCleared()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The subscriptions are made in onCreate, so they are released here, not with the view,
        // which may be made anew for the same fragment.
        inboxDisposable?.dispose()
        toolbarDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Hands each received intent to both presenters, list presenter first, after the base class
     * has handled it.
     */
    override fun processRawIntent(intent: Intent) {
        super.processRawIntent(intent)
        mTaskListPresenter.onIntentReceive(intent)
        mSwipePresenter.onIntentReceive(intent)
    }

    /**
     * Passes the list's current vertical scroll offset, in pixels, along with the selection, sort
     * and filter state, so the edit screen receives the position the user was viewing.
     */
    override fun openEditTasksFragment(
        selectedEntryUid: Long,
        selectedIsGroup: Boolean,
        selectedTaskId: Long,
        selectedTaskIds: java.util.ArrayList<Long>,
        listType: Int,
        isDueSorted: Boolean,
        onlyActiveTasks: Boolean,
        showPinnedTasks: Boolean
    ) {
        FragmentUtils.openFragment(
                EditTasksFragment.newInstance(
                        getAccountKey(), selectedEntryUid, selectedIsGroup,
                        selectedTaskId, selectedTaskIds,
                        listType, isDueSorted, onlyActiveTasks, showPinnedTasks,
                        mRvTasks.computeVerticalScrollOffset()
                ),
                currentFragmentManager,
                R.anim.slide_in_right,
                R.anim.slide_out_right
        )
    }

    override fun openServiceDesk() {
        val accountKey = getAccountKey()
        ServiceDeskUtils.launchServiceDesk(
                requireActivity(),
                accountKey,
                appComponent().ac(),
                cc(),
                appComponent().broadcaster()
        )
    }

    /**
     * Both methods use the same adapter switch: true shows the load-more indicator and false hides
     * it.
     */
    override fun showLoadMoreRefresh() {
        mTaskListAdapter?.showLoadInNextList(true)
    }

    override fun hideLoadMoreRefresh() {
        mTaskListAdapter?.showLoadInNextList(false)
    }

    /**
     * Builds the toolbar from the arguments and the list type. The first visibility rule hides it
     * only when files are being forwarded to a list with no form id, and the second call applies
     * the inbound rule. For list type 6 the pin toggle is shown and starts checked, and the
     * due-sort toggle is shown. Both toggles and search use the same private handlers as the
     * inbound toolbar.
     */
    private fun initSimpleToolbar(fragmentView: View): SimpleToolbar {
        return SimpleToolbar
                .createToolbar(fragmentView, net.pellania.androidclient.R.id.nd_task_list_toolbar)
                .setBackVisibility(arguments?.getBoolean(SHOW_BACK_BUTTON_KEY, false) ?: false)
                .setBackClickListener { FragmentUtils.pop(this) }
                .setMoreVisible(false)
                .setTitleText(this.headerText)
                .setVisible(!isForwardingFiles || containsFormId() && isForwardingFiles)
                .setVisible(!isInbound)
                .setSearchIvClickListener { onSearch() }
                .setPinnedTasksVisible(mLaunchMode == 6)
                .setPinnedTasksToggleButtonState(mLaunchMode == 6)
                .setPinnedTasksClickListener { _, isChecked -> onPin(isChecked) }
                .setSortClickListener { _, isChecked -> onSort(isChecked) }
                .setDueSortVisible(dueSortVisible)
    }

    /**
     * Registers the broadcast action names this list listens for; the intents that arrive go
     * through processRawIntent to the presenters.
     */
    override fun addFilterActions(filter: IntentFilter) {
        filter.addAction("TASK_LIST_ND_SYNC_UI_TIMEOUT")
        filter.addAction("ADD_NOTE")
        filter.addAction("SBT_PUSH_NOTE_RECEIVED")
        filter.addAction("TASK_READ")
        filter.addAction("CREATE_TASK")
        filter.addAction("DELETE_TASK")
        filter.addAction("UPDATE_TASKLIST")
        filter.addAction("GOT_SYNC")
        filter.addAction("SBT_GOT_NOTES_FOR_TASK")
        filter.addAction("TASK_REMIND_VALUE_SELECTED")
        filter.addAction("SBT_TASK_ID_SETTINGS_CHANGED")
    }

    /**
     * No-argument form of onRefresh(direction); both end in the presenter's onRefresh.
     */
    fun onRefresh() {
        onRefresh(null)
    }

    /**
     * Reloads only if the presenter judges its data out of date; onUserEnter makes the same call.
     */
    fun refreshIfObsolete() {
        mTaskListPresenter.onRefreshIfObsolete()
    }

    private val isForwardingFiles: Boolean
        get() = ForwardInfo.containsFileForwardInfo(arguments)

    /**
     * FORM_ID_KEY is read with -1 as the absent marker, so any stored form id, including 0, counts
     * as present.
     */
    private fun containsFormId(): Boolean {
        return arguments?.getLong(FORM_ID_KEY, -1) != -1L
    }

    /**
     * Favorite list types (-5 and 4) take TITLE_KEY, type -10 takes HEADER_TEXT_KEY, and every
     * other type uses the fixed table in getTaskListHeaderText, which returns null for types it
     * does not list, such as -6. Open, so a subclass can supply its own title.
     */
    open val headerText: String?
        get() = when {
            taskListIsFavorite(mLaunchMode) -> requireArguments().getString(TITLE_KEY)
            requireArguments().getInt(TASK_LIST_TYPE_KEY) == -10 -> requireArguments().getString(
                    HEADER_TEXT_KEY)
            else -> getTaskListHeaderText(requireArguments().getInt(TASK_LIST_TYPE_KEY, 0))
        }

    /**
     * Exposes the base class's getUid under the name the contract declares.
     */
    override fun getUId(): String {
        return super.getUid()
    }

    /**
     * Posted to the layout's message queue instead of being set at once, so the change runs on the
     * main thread after pending layout, whatever thread the call came from; dismissRefreshing
     * works the same way.
     */
    override fun showRefreshing() {
        mSwipeRefresh.post { mSwipeRefresh.setRefreshing(true) }
    }

    override fun dismissRefreshing() {
        mSwipeRefresh.post { mSwipeRefresh.setRefreshing(false) }
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    override fun setEmptyLayoutVisibility(isEmpty: Boolean) {
        if (isEmpty) {
            mRvTasks.visibility = View.GONE
            mEmptyTaskListView.visibility = View.VISIBLE
        } else {
            mRvTasks.visibility = View.VISIBLE
            mEmptyTaskListView.visibility = View.GONE
        }
    }

    /**
     * Opening a fragment after instance state is saved would commit a transaction that Android may
     * reject or lose, so the request is dropped instead. The other fragment-opening methods use
     * the same guard.
     */
    override fun openScheduleTaskDialogFragment(taskId: Long) {
        if (isStateSaved()) {
            return
        }
        val accountKey = getAccountKey()
        FragmentUtils.openFragment(
                RemindMenuFragment.newInstance(accountKey, uid, taskId, null, true),
                currentFragmentManager, R.anim.fade_in, R.anim.fade_out)
    }

    override fun onRefresh(direction: RefreshLayoutDirection?) {
        _L.d(TAG, "onRefresh")
        mTaskListPresenter.onRefresh()
    }

    override fun stopScroll() {
        mRvTasks.stopScroll()
    }

    /**
     * Animated scroll to the first entry, also used by the activity-wide scroll request for the
     * inbox.
     */
    override fun scrollToStart() {
        mRvTasks.smoothScrollToPosition(0)
    }

    override fun onUserEnter() {
        _L.d(TAG, "onUserEnter, TaskListType: %s", mLaunchMode)
        mTaskListPresenter.onRefreshIfObsolete()
    }

    override fun openNewTaskFragment() {
        FragmentUtils.openNewTaskFragment(getAccountKey(), currentFragmentManager, false)
    }

    /**
     * LinearLayoutManager returns -1 when no item is fully visible, so an empty list, or one whose
     * first row is cut off, reports false.
     */
    override fun isAtStartOfList(): Boolean
        {
            val firstCompletelyVisibleItemPosition = mLlManager.findFirstCompletelyVisibleItemPosition()
            _L.d(TAG, "isAtStartOfList, first compl visible: %s", firstCompletelyVisibleItemPosition)
            return firstCompletelyVisibleItemPosition == 0
        }

    /**
     * Acts only when the first item is already fully visible. Jumping to position 0 then brings
     * into view any entries just inserted above it, while a user scrolled down to item 3 is left
     * where they are.
     */
    override fun scrollToStartIfNeeded() {
        val firstCompletelyVisibleItemPosition = mLlManager.findFirstCompletelyVisibleItemPosition()
        if (firstCompletelyVisibleItemPosition == 0) {
            _L.d(TAG, "isAtStartOfList, first compl visible: %s", firstCompletelyVisibleItemPosition)
            mRvTasks.scrollToPosition(0)
        }
    }

    /**
     * Forwarding info saved in this fragment's arguments is passed on, so a forward in progress
     * carries into search; openTaskFragment and openFormListFragment do the same.
     */
    override fun openSearchFragment() {
        FragmentUtils.openSearchFragment(
                getAccountKey(),
                currentFragmentManager,
                ForwardInfo.restoreFromBundle(arguments)
        )
    }

    override fun updateTaskEntries(taskListEntries: List<TaskListEntry>) {
        mTaskListAdapter?.submitList(taskListEntries)
    }

    override fun notifyItemChanged(position: Int) {
        mTaskListAdapter?.notifyItemChanged(position)
    }

    override fun openTaskFragment(taskId: Long) {
        if (isStateSaved()) {
            return
        }
        FragmentUtils.openTaskFragmentNd(getAccountKey(), taskId, currentFragmentManager,
                ForwardInfo.restoreFromBundle(arguments)
        )
    }

    /**
     * Sets the adapter's due-sorted state, which the swipe rules in addHorizontalSwipe read on
     * every swipe to choose between remind and pin or unpin.
     */
    override fun toggleStickyHeaders(isVisible: Boolean) {
        mTaskListAdapter.setDueSortedState(isVisible)
    }

    override fun setDueSortButtonState(dueSortedState: Boolean) {
        mToolbar.setDueSortToggleButtonState(dueSortedState)
    }

    /**
     * Opens a form list (list type -6) carrying the form, role, step, group type and sort choice
     * picked in this list.
     */
    override fun openFormListFragment(
        formId: Long,
        roleId: Int,
        step: Int,
        groupType: GroupType?,
        title: String,
        sortedByDueDate: Boolean
    ) {
        if (isStateSaved()) {
            return
        }

        _L.i(
            TAG, "openFormListFragment, formId: " +
                formId + ", roleId: " + roleId + ", step: " + step + ", groupType: " + groupType +
                    ", sortedByDueDate: " + sortedByDueDate)

        val accountKey = getAccountKey()
        FragmentUtils.openFragment(
            newFormListInstance(
                accountKey = accountKey,
                formId = formId,
                headerText = title,
                roleId = roleId,
                step = step,
                groupType = groupType,
                sortedByDueDate = sortedByDueDate,
                forwardInfo = ForwardInfo.restoreFromBundle(arguments)
            ),
            currentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * Opens a group list (list type -10) for the given inbox group id; that list's presenter
     * factory treats id 0 as no group.
     */
    override fun openGroupListFragment(
        groupId: Int,
        title: String
    ) {
        if (isStateSaved()) {
            return
        }

        _L.i(
            TAG, "openGroupListFragment, groupId: " + groupId)

        val accountKey = getAccountKey()
        FragmentUtils.openFragment(
            newGroupListInstance(
                accountKey = accountKey,
                inboxGroupId = groupId,
                headerText = title
            ),
            currentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * Rebinds every row without diffing; notifyItemChanged is the single-row form.
     */
    override fun invalidateAdapter() {
        mTaskListAdapter.notifyDataSetChanged()
    }

    // View types 1 and 4 are a task and a pinned task
    private fun addHorizontalSwipe() {
        // Builds the inbox swipe rules. The Builder lambda is true only while this fragment tops
        // the back stack or the current manager's back stack is empty. A left swipe picks its
        // action by view type and the adapter's due-sorted state: in due-sorted mode both types
        // remind, and otherwise a task pins and a pinned task unpins. So a pinned task swiped left
        // while due-sorted is reminded, not unpinned. A right swipe on either type calls
        // onItemSwipeToRight, and other view types match no rule.
        val builder = HorizontalSwipeCallback.Builder { FragmentUtils.isAtTopOfBackStack(this)
                || currentFragmentManager.backStackEntryCount == 0 }
        val callback = builder.addSwipePaintingSupplyForSwipe(
            ItemTouchHelper.LEFT,
            Predicate { (it.itemViewType == 1 || it.itemViewType == 4)
                    && mTaskListAdapter.getDueSortedState() },
            Consumer {
                mSwipePresenter.onItemSwipeToRemind(it)
            },
            ResourceUtilsNd.getColor(R.color.accent, requireContext()),
            ResourceUtils.string(R.string.nd_task_remind_dialog_title),
            ResourceUtilsNd.getColor(R.color.white, requireContext()),
            R.drawable.ic_reminder_white
        ).addSwipePaintingSupplyForSwipe(
            ItemTouchHelper.LEFT,
            Predicate { it.itemViewType == 1
                    && !mTaskListAdapter.getDueSortedState() },
            Consumer {
                    mSwipePresenter.onItemSwipeToPin(it)
                },
            ResourceUtilsNd.getColor(R.color.project_yellow, requireContext()),
            ResourceUtils.string(R.string.pin),
            ResourceUtilsNd.getColor(R.color.white, requireContext()),
            R.drawable.ic_pin_white
        ).addSwipePaintingSupplyForSwipe(
            ItemTouchHelper.LEFT,
            Predicate { it.itemViewType == 4
                    && !mTaskListAdapter.getDueSortedState() },
            Consumer {
                    mSwipePresenter.onItemSwipeToUnpin(it)
                },
            ResourceUtilsNd.getColor(R.color.project_yellow, requireContext()),
            ResourceUtils.string(R.string.unpin),
            ResourceUtilsNd.getColor(R.color.white, requireContext()),
            R.drawable.ic_unpin_white
        ).addSwipePaintingSupplyForSwipe(
            ItemTouchHelper.RIGHT,
            Predicate { it.itemViewType == 1
                    || it.itemViewType == 4},
            Consumer {
                    mSwipePresenter.onItemSwipeToRight(it)
                },
            ResourceUtilsNd.getColor(R.color.primary, requireContext()),
            ResourceUtils.string(R.string.snooze),
            ResourceUtilsNd.getColor(R.color.white, requireContext()),
            R.drawable.ic_snooze_white
        ).build()

        // The helper is tied to the RecyclerView made in this onCreateView call.
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(mRvTasks)
    }

    /**
     * The due-sort toggle and the had-tasks record depend on the inbox list type alone.
     */
    private val dueSortVisible: Boolean
        get() = mLaunchMode == 6

    /**
     * Ignored once instance state is saved, the same guard the fragment-opening methods use.
     */
    private fun onSearch() {
        if (isStateSaved()) {
            return
        }
        mTaskListPresenter.onSearchButtonClick()
    }

    /**
     * Both toggles pass their checked state straight to the presenter, whichever toolbar they came
     * from.
     */
    private fun onSort(isChecked: Boolean) {
        mTaskListPresenter.onSortButtonClick(isChecked)
    }

    private fun onPin(isChecked: Boolean) {
        mTaskListPresenter.onPinnedButtonClick(isChecked)
    }

    private val isInbound: Boolean
        get() = FragmentUtils.isInbound(this)

    /**
     * Looked up again on each use through FragmentUtils, so every navigation call uses the manager
     * that is current at that moment.
     */
    private val currentFragmentManager: FragmentManager
        get() {
            return FragmentUtils.getCurrentFragmentManager(this)
        }

    /**
     * The presenter's popup is dismissed whenever the fragment stops, so it does not stay on
     * screen after the user leaves.
     */
    override fun onStop() {
        super.onStop()
        mTaskListPresenter.dismissPopupHelper()
    }

    /**
     * Argument keys shared by the builders below, the getters above and the subclasses.
     * HEADER_TEXT_KEY's value differs from its name: the bundle entry is stored as
     * GROUP_TITLE_KEY.
     */
    companion object {
        const val TASK_LIST_TYPE_KEY = "TASK_LIST_TYPE_KEY"
        const val HEADER_TEXT_KEY = "GROUP_TITLE_KEY"
        const val TITLE_KEY = "TITLE_KEY"
        const val FAVORITE_HASH_KEY = "FAVORITE_HASH_KEY"
        const val SHOW_BACK_BUTTON_KEY = "SHOW_BACK_BUTTON_KEY"
        const val FORM_ID_KEY = "FORM_ID_KEY"
        const val ROLE_ID_KEY = "ROLE_ID_KEY"
        const val STEP_KEY = "STEP_KEY"
        const val INBOX_GROUP_ID_KEY = "INBOX_GROUP_ID_KEY"
        const val GROUP_TYPE_KEY = "GROUP_TYPE_KEY"
        const val SORTED_BY_DUE_DATE_KEY = "SORTED_BY_DUE_DATE_KEY"
        private const val TAG = "TaskListFragment"

        @JvmStatic
        fun newInstance(
                accountKey: AccountKey,
                listType: Int
        ): TaskListFragment {
            // The order matters: -6 is also syncable, so it must be checked first to get
            // FormTaskListFragment. For example, 6 yields SyncableTaskListFragmentNd, -5 yields
            // FavoriteTaskListFragment and 3 yields the base class. The account key is set on the
            // fragment, not put in the bundle.
            val fragment: TaskListFragment =
                when {
                    listType == -6 -> FormTaskListFragment()
                    taskListIsSyncable(listType) -> SyncableTaskListFragmentNd()
                    taskListIsFavorite(listType) -> FavoriteTaskListFragment()
                    else -> TaskListFragment()
                }

            val arguments = Bundle()
            arguments.putInt(TASK_LIST_TYPE_KEY, listType)
            fragment.arguments = arguments
            fragment.setAccountKey(accountKey)

            return fragment
        }

        @JvmStatic
        fun newInstance(
                accountKey: AccountKey,
                listType: Int,
                showBackButton: Boolean
        ): TaskListFragment {
            // Every overload starts from the first newInstance, which always sets arguments, so
            // requireArguments finds a bundle here.
            val fragment: TaskListFragment = newInstance(accountKey, listType)
            fragment.requireArguments().putBoolean(SHOW_BACK_BUTTON_KEY, showBackButton)
            return fragment
        }

        /**
         * isInbound decides in onCreate where toolbar events come from, and in initSimpleToolbar
         * it hides the built-in toolbar.
         */
        @JvmStatic
        fun newInboundInstance(accountKey: AccountKey, listType: Int): TaskListFragment {
            val fragment = newInstance(accountKey, listType)
            FragmentUtils.makeInbound(fragment)
            return fragment
        }

        @JvmStatic
        fun newInstance(
                accountKey: AccountKey,
                listType: Int,
                forwardInfo: ForwardInfo?
        ): TaskListFragment {
            val fragment: TaskListFragment = newInstance(accountKey, listType)
            // Forwarding info goes into the same bundle, from which the navigation methods restore
            // it.
            forwardInfo?.saveToBundle(fragment.arguments)
            return fragment
        }

        @JvmStatic
        fun newRegisterInstance(
                accountKey: AccountKey,
                title: String,
                favoriteHash: String
        ): TaskListFragment {
            // Register lists are type -5 and search results type 4, both favorite types, so their
            // title is read from TITLE_KEY; the favorite hash is stored under FAVORITE_HASH_KEY.
            val fragment: TaskListFragment = newInstance(accountKey, -5, true)
            fragment.requireArguments().putString(TITLE_KEY, title)
            fragment.requireArguments().putString(FAVORITE_HASH_KEY, favoriteHash)
            return fragment
        }

        @JvmStatic
        fun newSearchResultInstance(
            accountKey: AccountKey,
            title: String,
            favoriteHash: String
        ): TaskListFragment {
            val fragment: TaskListFragment = newInstance(accountKey, 4, true)
            fragment.requireArguments().putString(TITLE_KEY, title)
            fragment.requireArguments().putString(FAVORITE_HASH_KEY, favoriteHash)
            return fragment
        }

        @JvmStatic
        fun newFormListInstance(
            accountKey: AccountKey,
            formId: Long,
            headerText: String,
            roleId: Int,
            step: Int,
            groupType: GroupType?,
            sortedByDueDate: Boolean,
            forwardInfo: ForwardInfo? = null
        ): TaskListFragment {
            // groupType is stored as its enum ordinal, or -1 when null, so whatever reads it back
            // depends on GroupType keeping its constants in the same order.
            val fragment: TaskListFragment = newInstance(accountKey, -6, true)
            fragment.arguments?.let {
                it.putLong(FORM_ID_KEY, formId)
                it.putInt(ROLE_ID_KEY, roleId)
                it.putInt(STEP_KEY, step)
                it.putInt(GROUP_TYPE_KEY, groupType?.ordinal ?: -1)
                it.putString(HEADER_TEXT_KEY, headerText)
                it.putBoolean(SORTED_BY_DUE_DATE_KEY, sortedByDueDate)
            }
            forwardInfo?.saveToBundle(fragment.arguments)
            return fragment
        }

        @JvmStatic
        fun newGroupListInstance(
            accountKey: AccountKey,
            inboxGroupId: Int,
            headerText: String
        ): TaskListFragment {
            // The group id stored here is what getPresenterFactory reads, and 0 would reach the
            // presenter as no group.
            val fragment: TaskListFragment = newInstance(accountKey, -10, true)
            fragment.arguments?.let {
                it.putInt(INBOX_GROUP_ID_KEY, inboxGroupId)
                it.putString(HEADER_TEXT_KEY, headerText)
            }
            return fragment
        }

        /**
         * Each tag comes from FragmentUtils.generateTag with this class and a fixed list type.
         */
        @JvmStatic
        fun generateInboxTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 6)

        @JvmStatic
        fun generateFollowingTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 10)

        @JvmStatic
        fun generateScheduledTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 9)

        @JvmStatic
        fun generateRecurringTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, -8)

        @JvmStatic
        fun generateAnnouncementsTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 5)

        @JvmStatic
        fun generateAllTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 3)

        @JvmStatic
        fun generateRecentTagStatic(): String = FragmentUtils.generateTag(TaskListFragment::class.java, 2)

        /**
         * Maps each list type to a fixed title, read through ResourceUtils at call time. Types
         * without an entry, such as -10, -6, -5 and 4, get null; headerText covers -10, -5 and 4
         * by reading the bundle instead.
         */
        @JvmStatic
        fun getTaskListHeaderText(listType: Int): String? = when (listType) {
            -4 -> ResourceUtils.string(R.string.for_me)
            3 -> ResourceUtils.string(R.string.all_tasks)
            1 -> ResourceUtils.string(R.string.by_me)
            2 -> ResourceUtils.string(R.string.recent)
            6 -> ResourceUtils.string(R.string.inbox)
            -8 -> ResourceUtils.string(R.string.recurring)
            10 -> ResourceUtils.string(R.string.following)
            5 -> ResourceUtils.string(R.string.announcements)
            7 -> ResourceUtils.string(R.string.today)
            -3 -> ResourceUtils.string(R.string.finished)
            -2 -> ResourceUtils.string(R.string.active)
            9 -> ResourceUtils.string(R.string.scheduled)
            8 -> ResourceUtils.string(R.string.snoozed)
            else -> null
        }

        /**
         * Types -5 and 4 are the favorite lists; newInstance and headerText both branch on this.
         */
        private fun taskListIsFavorite(listType: Int): Boolean {
            return listType == -5 || listType == 4
        }

        /**
         * True for -10, -6, 6, 7, 8 and 9. newInstance gives these types
         * SyncableTaskListFragmentNd, except -6, which it catches earlier.
         */
        @JvmStatic
        fun taskListIsSyncable(listType: Int): Boolean {
            return when (listType) {
                -10, -6, 6 -> true
                7 -> true
                8 -> true
                9 -> true
                else -> false
            }
        }
    }
}

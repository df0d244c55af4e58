/*
 * Shows a calendar screen with four tabs: a calendar view with a task list for the focused day,
 * and three child task-list fragments. A CalendarPresenter kept as a ViewModel takes period, day,
 * button and filter events from the views and sends back task headers, marked days, the period and
 * the filter icon state through the View interface. The presenter is attached in onStart and
 * detached in onStop. Selecting a tab runs showFragment, which fades between the calendar
 * container and a child-fragment container and swaps child fragments by tag, then updateToolbar
 * decides which toolbar buttons appear.
 */
package net.pellania.androidclient.newdesign.calendar

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentNewCalendarBinding
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.recurring_tasks.RecurringTaskListFragment
import net.pellania.androidclient.newdesign.recurring_tasks.SingleButtonToolbar
import net.pellania.androidclient.newdesign.tab_layout.TabLayoutDelegate
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.model.CalendarDate
import net.pellania.common.Consumer
import net.pellania.common.TimeUtils
import net.pellania.common.core.account.AccountKey

class CalendarFragment : BaseFragmentNd(), CalendarPresenter.View {

    private lateinit var binding: FragmentNewCalendarBinding

    /**
     * Created in onCreate through ViewModelProvider, so it is scoped to this fragment and outlives
     * view recreation. It stays null only before onCreate.
     */
    private var presenter: CalendarPresenter? = null
    private lateinit var taskAdapter: CalendarTaskAdapter
    private var tabDelegate: TabLayoutDelegate? = null

    /**
     * Returns 0 until the presenter exists.
     */
    val focusDateTimestamp: Long
        get() = presenter?.focusDateTimestamp ?: 0

    /**
     * Starts on the calendar tab. The tab listener passes it to showFragment as the tab to hide
     * before overwriting it with the new tab.
     */
    private var mCurrentTab = CALENDAR_TAB_ID
    val currentTab: Int
        get() = mCurrentTab

    override fun onSaveInstanceState(outState: Bundle) {
        // Tab state is written before super. The same bundle is later handed to TabLayoutDelegate
        // in onViewCreated so it can restore the tabs.
        tabDelegate?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    fun update() {
        presenter?.updateCalendar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userComponent = userComponent(this)
        val interactor = userComponent.calendarInteractor()

        val systemInfo = appComponent(this).systemInfo()
        val broadcaster = appComponent(this).broadcaster()

        // The factory is only used when no presenter is stored yet for this fragment. On
        // recreation the existing instance is returned and these arguments are ignored.
        presenter = ViewModelProvider(
            this,
            CalendarPresenter.Factory(accountKey, interactor, null, systemInfo, broadcaster)
        ).get(CalendarPresenter::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewCalendarBinding
            .inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // tabListener is a fragment field that onViewCreated adds again for every new view.
        // Removing it here keeps one registration per view.
        binding.calendarTabLayout.removeOnTabSelectedListener(tabListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //update presenter depending on views view state
        binding.calendarView.setCurrentPeriodListener { period -> presenter?.onPeriodChanged(period) }
        // The calendar reports a Calendar, and the presenter is given its epoch day number
        // instead.
        binding.calendarView.setFocusDayListener { calendar ->
            val day = TimeUtils.getDayOfEpoch(calendar.timeInMillis)
            presenter?.onDayChanged(day)
        }

        val onTaskClicked = Consumer<Long> { taskId ->
            if (isStateSaved) {
                return@Consumer
            }

            // The forward info stored in this fragment's arguments is passed on to the opened
            // task.
            FragmentUtils.openTaskFragmentNd(accountKey, taskId, parentFragmentManager,
                ForwardInfo.restoreFromBundle(arguments)
            )
        }
        taskAdapter = CalendarTaskAdapter(onTaskClicked)
        binding.taskListRv.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = taskAdapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        // Hidden in landscape. updateToolbar repeats the same rule when the calendar tab is
        // selected again.
        binding.switchPeriodButton.visibility = if (appComponent(this).systemInfo().isLand) View.GONE else View.VISIBLE
        binding.switchPeriodButton.setOnClickListener {
            presenter?.onTogglePeriodBtnClick()
        }

        binding.menuButton.setOnClickListener {
            presenter?.onFilterMenuClick()
        }

        binding.addButton.setOnClickListener {
            // Acts on the toolbar of the recurring child fragment. If that fragment has not been
            // added yet, the lookup gives null and the click does nothing.
            getRecurringToolbar()?.onClick()
        }

        binding.searchButton.setOnClickListener {
            // Acts the same way on the scheduled child fragment's toolbar.
            getScheduledToolbar()?.onClick()
        }

        //subscribe to filter changes from the filter menu (CalendarMenuFragment)
        setFragmentResultListener("CALENDAR_FILTER_RESULT_KEY") { requestKey: String, bundle: Bundle ->
            val filter = bundle.getSerializable(requestKey) as? CalendarFilter ?: return@setFragmentResultListener
            presenter?.onFilterChanged(filter)
        }

        // The listener is registered before the delegate is built. If the delegate selects a tab
        // while setting up, that selection already reaches showFragment.
        binding.calendarTabLayout.addOnTabSelectedListener(tabListener)
        // Each page index maps to a tab id through TAB_ORDER, with 0 for an index outside the map.
        // For example, page 2 gives SCHEDULED_TAB_ID 9.
        tabDelegate = TabLayoutDelegate(
            binding.calendarTabLayout,
            TAB_ORDER.size,
            { page -> TAB_ORDER[page] ?: 0 },
            { tabId -> tabTitle(this, tabId) },
            savedInstanceState,
            R.layout.tab_inbox_item
        )
    }

    override fun onBackPressed(): Boolean {
        // Back handling is left entirely to the calendar view, whatever tab is showing.
        return binding.calendarView.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Attached only while the fragment is started, so the presenter never pushes updates to a
        // stopped view.
        presenter?.onViewReady(this)
    }

    override fun onStop() {
        presenter?.onViewCleared()
        super.onStop()
    }

    override fun setTaskHeaders(headers: List<TaskHeader>) {
        // The scroll runs in the submitList callback, after the new list has been committed, so
        // the top of the new list is shown.
        taskAdapter.submitList(headers) { binding.taskListRv?.scrollToPosition(0) }
        // An empty list hides the RecyclerView and shows the empty-state layout instead.
        binding.taskListRv.visibility = if (headers.isEmpty()) View.GONE else View.VISIBLE
        binding.taskListEmptyState.root.visibility = if (headers.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setSelectedDays(selectedDays: Map<Long, Boolean>) {
        binding.calendarView.setSelectedDays(selectedDays)
    }

    override fun openFilterMenu(calendarFilter: CalendarFilter) {
        FragmentUtils.openFragment(
            CalendarMenuFragment.newInstance(accountKey, calendarFilter),
            parentFragmentManager,
            net.pellania.resources.R.anim.fade_in,
            net.pellania.resources.R.anim.fade_out
        )
    }

    override fun setFilterState(filterIsChanged: Boolean) {
        binding.menuButton.setImageResource(if (filterIsChanged) net.pellania.resources.R.drawable.ic_filter_active else net.pellania.resources.R.drawable.ic_filter_t)
    }

    override fun setPeriod(period: CalendarCustomView.CalendarType) {
        binding.switchPeriodButton.setImageResource(if (period == CalendarCustomView.CalendarType.MONTH) net.pellania.resources.R.drawable.ic_week_t else net.pellania.resources.R.drawable.ic_month_t)
        binding.calendarView.setPeriod(period)
    }

    override fun smoothScrollTo(month: Int, year: Int) {
        // CalendarDate.of takes the year first. The scroll always targets day 1 of the given
        // month.
        binding.calendarView.smoothScrollToDate(CalendarDate.of(year, month, 1))
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // currentTab still holds the previous tab here. Moving from calendar (128) to
            // scheduled (9) calls showFragment(9, 128), and only then is mCurrentTab set to 9.
            tab ?: return

            _L.d(TAG, "onTabSelected, tabId - ${tab.id}")

            showFragment(tab.id, currentTab)
            updateToolbar(tab.id)
            mCurrentTab = tab.id
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // do nothing
        }

        // Reselecting the current tab changes nothing.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            // do nothing
        }
    }

    /**
     * Each known tab id sets all four buttons. Any other id leaves the buttons as they were.
     */
    private fun updateToolbar(currentList: Int) {
        when (currentList) {
            CALENDAR_TAB_ID -> {
                binding.addButton.visibility = View.GONE
                binding.searchButton.visibility = View.GONE
                binding.menuButton.visibility = View.VISIBLE
                binding.switchPeriodButton.visibility = if (appComponent(this).systemInfo().isLand) View.GONE else View.VISIBLE
            }
            RECURRING_TAB_ID -> {
                binding.menuButton.visibility = View.GONE
                binding.switchPeriodButton.visibility = View.GONE
                binding.searchButton.visibility = View.GONE
                binding.addButton.visibility = View.VISIBLE
            }
            SCHEDULED_TAB_ID -> {
                binding.addButton.visibility = View.GONE
                binding.menuButton.visibility = View.GONE
                binding.switchPeriodButton.visibility = View.GONE
                binding.searchButton.visibility = View.VISIBLE
            }
            SHOW_ALL_TYPE_TASK_ITEM -> {
                binding.addButton.visibility = View.GONE
                binding.menuButton.visibility = View.GONE
                binding.switchPeriodButton.visibility = View.GONE
                binding.searchButton.visibility = View.GONE
            }
        }
    }

    /**
     * Works from the pair (new tab, previous tab): the calendar container is faded in or out only
     * when the calendar is on one side, and the child fragments are swapped only when the new tab
     * is not the calendar.
     */
    private fun showFragment(tabToShow: Int, tabToHide: Int) {

        _L.d(TAG, "tabToShow - $tabToShow, tabToHide - $tabToHide, view - $view")

        // Fragment transactions cannot run after state is saved. In that case the tab change is
        // logged and skipped here, although the listener still records it as the current tab.
        if (isStateSaved) {
            _L.d(TAG, "State is saved, will not attempt to show fragment")
            return
        }

        val shouldHideCalendar = tabToHide == CALENDAR_TAB_ID
        val shouldHideRecurring = tabToHide == RECURRING_TAB_ID
        val shouldHideScheduled = tabToHide == SCHEDULED_TAB_ID

        val shouldShowCalendar = tabToShow == CALENDAR_TAB_ID
        val shouldShowRecurring = tabToShow == RECURRING_TAB_ID
        val shouldShowScheduled = tabToShow == SCHEDULED_TAB_ID

        val tagRecurring = TaskListFragment.generateRecurringTagStatic()
        val tagScheduled = TaskListFragment.generateScheduledTagStatic()
        val tagAll = TaskListFragment.generateAllTagStatic()

        // Any tab that is neither recurring nor scheduled falls back to the "all" tag. So going
        // from calendar to recurring uses tagAll as the tag to hide, which hides the all-tasks
        // fragment if one exists.
        val tagToShow = if (shouldShowRecurring) tagRecurring else if (shouldShowScheduled) tagScheduled else tagAll
        val tagToHide = if (shouldHideRecurring) tagRecurring else if (shouldHideScheduled) tagScheduled else tagAll

        // When switching between two list tabs, the fragment container stays visible and only its
        // children change.
        if (shouldHideCalendar || shouldShowCalendar) {
            switchBetweenCalendarAndFragments(shouldShowCalendar)
        }

        if (!shouldShowCalendar) {
            // A new instance is built on every call and handed to FragmentUtils together with the
            // tag it should be shown under.
            val fragmentToShow = if (shouldShowRecurring) {
                RecurringTaskListFragment.newInboundInstance(accountKey)
            } else if (shouldShowScheduled) {
                TaskListFragment.newInboundInstance(accountKey, SCHEDULED_TAB_ID)
            } else {
                TaskListFragment.newInboundInstance(accountKey, SHOW_ALL_TYPE_TASK_ITEM)
            }

            FragmentUtils.showHideFragmentNoAnim(
                childFragmentManager,
                R.id.fragment_container_view_tag,
                tagToShow,
                fragmentToShow,
                tagToHide
            )
        }
    }

    /**
     * The two containers fade in opposite directions. The fragment container is made visible
     * before it fades in, and it is set to GONE only after it has fully faded out.
     */
    private fun switchBetweenCalendarAndFragments(isCalendar: Boolean) {
        binding.fragmentCalendarContainer.animate()?.alpha(if (isCalendar) 1.0f else 0.0f)

        val animator = binding.fragmentContainerViewTag.animate()
        if (!isCalendar) {
            binding.fragmentContainerViewTag.visibility = View.VISIBLE
        }
        animator?.alpha(if (isCalendar) 0.0f else 1.0f)

        if (isCalendar) {
            animator?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationCancel(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.fragmentContainerViewTag.visibility = View.GONE
                }
            })
        } else {
            // A ViewPropertyAnimator keeps its listener for later animations. Clearing it stops a
            // pending end callback from an earlier fade-out from hiding the container that was
            // just shown.
            animator?.setListener(null)
        }
    }

    private fun getRecurringToolbar(): SingleButtonToolbar? {
        val recurringFragment = childFragmentManager.findFragmentByTag(TaskListFragment.generateRecurringTagStatic())
        // The SingleButtonToolbar is looked up in the child fragment's own ViewModelStore, and it
        // is created there if it does not exist yet.
        return if (recurringFragment != null) ViewModelProvider(recurringFragment)[SingleButtonToolbar::class.java] else null
    }

    private fun getScheduledToolbar(): SingleButtonToolbar? {
        val scheduledFragment = childFragmentManager.findFragmentByTag(TaskListFragment.generateScheduledTagStatic())
        return if (scheduledFragment != null) ViewModelProvider(scheduledFragment)[SingleButtonToolbar::class.java] else null
    }

    companion object {

        /**
         * These are tab ids, not positions. TAB_ORDER maps page positions 0 to 3 onto them.
         */
        const val CALENDAR_TAB_ID = 128
        private const val SCHEDULED_TAB_ID = 9
        private const val RECURRING_TAB_ID = -8
        private const val SHOW_ALL_TYPE_TASK_ITEM = 3

        private val TAB_ORDER = mapOf(
            0 to CALENDAR_TAB_ID,
            1 to RECURRING_TAB_ID,
            2 to SCHEDULED_TAB_ID,
            3 to SHOW_ALL_TYPE_TASK_ITEM
        )
        private const val TAG = "CalendarFragment"

        @JvmStatic fun generateCalendarTagStatic(): String = FragmentUtils.generateTag(CalendarFragment::class.java)

        @JvmStatic fun newInstance(key: AccountKey): CalendarFragment {
            return CalendarFragment().apply {
                // accountKey is set on the instance before it is attached. onCreate and the child
                // fragments all read it.
                this.accountKey = key
            }
        }

        /**
         * The recurring title comes from TaskListFragment; if none is found, a warning is logged
         * and "No title" is shown. Any other unknown id, including the all-tasks tab, gets its
         * label only on tablets and an empty title elsewhere.
         */
        private fun tabTitle(fragment: CalendarFragment, tabId: Int) = when (tabId) {
            RECURRING_TAB_ID -> {
                TaskListFragment.getTaskListHeaderText(tabId) ?: run {
                    _L.w(TAG, "onViewCreated, no title error $tabId")
                    "No title"
                }
            }
            SCHEDULED_TAB_ID -> {
                ResourceUtils.string(net.pellania.resources.R.string.task_list_reminders)
            }
            CALENDAR_TAB_ID -> {
                ResourceUtils.string(net.pellania.resources.R.string.my)
            }
            else -> {
                if (ResourceUtils.isTablet()) ResourceUtils.string(net.pellania.resources.R.string.all) else ""
            }
        }
    }
}

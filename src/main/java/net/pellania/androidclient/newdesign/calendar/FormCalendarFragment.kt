/*
 * Shows a calendar together with the task list for one form. The fragment only renders, and
 * CalendarPresenter, held as a ViewModel, keeps the state. Period changes, focused-day changes and
 * toggle clicks from the calendar go to the presenter, which answers through the View methods
 * below. The presenter is attached in onStart and detached in onStop, so those callbacks arrive
 * only while the fragment is started. Instances should come from newInstance so the arguments
 * carry the form id and name.
 */
package net.pellania.androidclient.newdesign.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentFormCalendarBinding
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.tab_layout.TabLayoutDelegate
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.model.CalendarDate
import net.pellania.common.TimeUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class FormCalendarFragment : BaseFragmentNd(), CalendarPresenter.View {
    companion object{
        private const val FORM_ID_KEY = "FORM_ID_KEY"
        private const val FORM_NAME_KEY = "FORM_NAME_KEY"

        /**
         * This relies on setAccountKey leaving an arguments bundle in place, because
         * requireArguments throws when there is none.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, formId: Long, formName: String): FormCalendarFragment {
            val fragment = FormCalendarFragment()
            fragment.setAccountKey(accountKey)

            fragment.requireArguments().putLong(FORM_ID_KEY, formId)
            fragment.requireArguments().putString(FORM_NAME_KEY, formName)

            return fragment
        }
    }

    private var tabDelegate: TabLayoutDelegate? = null

    private lateinit var binding: FragmentFormCalendarBinding
    private lateinit var taskAdapter: CalendarTaskAdapter

    private var presenter: CalendarPresenter? = null

    /**
     * Any tab state is written before super saves the fragment's own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        tabDelegate?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A form id of 0 passes a null filter to the presenter. Any other id copies the default
        // filter with its forms narrowed to that single id.
        val formId = requireArguments().getLong(FORM_ID_KEY, 0L)
        val calendarFilter =
            if (formId == 0L) null else
                CalendarFilter.defaultFilter.copy(
                    forms = CalendarFilter.defaultFilter.forms.copy(setOf(formId), false, false)
                )

        // Because the ViewModel is scoped to this fragment, the presenter outlives configuration
        // changes. The factory arguments, including the initial MONTH period, take effect only
        // when the presenter is first created.
        presenter = ViewModelProvider(
            this, CalendarPresenter.Factory(
                accountKey,
                userComponent(this).calendarInteractor(),
                calendarFilter,
                appComponent(this).systemInfo(),
                appComponent(this).broadcaster(),
                CalendarCustomView.CalendarType.MONTH
            )
        ).get(CalendarPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFormCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The `!!` throws if the calendar view ever reports a null period.
        binding.calendarView.setCurrentPeriodListener { period ->
            presenter?.onPeriodChanged(period!!)
        }

        // The focused day is passed as a day-of-epoch number derived from its millisecond
        // timestamp.
        binding.calendarView.setFocusDayListener { calendar ->
            presenter?.onDayChanged(TimeUtils.getDayOfEpoch(calendar.timeInMillis))
        }

        binding.titleTextView.text = requireArguments().getString(FORM_NAME_KEY)

        // Taps after the state is saved are ignored, because fragment transactions can no longer
        // be committed normally at that point.
        taskAdapter = CalendarTaskAdapter { taskId: Long ->
            if(isStateSaved) return@CalendarTaskAdapter
            FragmentUtils.openTaskFragmentNd(accountKey, taskId, parentFragmentManager, ForwardInfo.restoreFromBundle(arguments))
        }
        binding.taskListRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.taskListRv.adapter = taskAdapter
        binding.taskListRv.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // The period toggle is hidden in landscape and shown otherwise.
        binding.switchPeriodButton.visibility =
            if (appComponent(this).systemInfo().isLand) View.GONE else View.VISIBLE

        binding.switchPeriodButton.setOnClickListener {
                presenter?.onTogglePeriodBtnClick() }
    }

    /**
     * Back handling goes to the calendar view, and its result tells the caller whether the press
     * was consumed.
     */
    override fun onBackPressed(): Boolean {
        return binding.calendarView.onBackPressed();
    }

    override fun onStart() {
        super.onStart()

        // Attaching here lets the presenter push its current headers, days and period into views
        // that onViewCreated has already set up.
        presenter?.onViewReady(this)
    }

    override fun onStop() {
        // Detaching happens before super.onStop so the presenter stops calling into views that may
        // soon be destroyed.
        presenter?.onViewCleared()

        super.onStop()
    }

    override fun setTaskHeaders(headers: List<TaskHeader>) {
        // The scroll runs after the diff is applied, so the list shows the first task of the new
        // set.
        taskAdapter.submitList(headers) { binding.taskListRv.scrollToPosition(0) }
        // An empty list hides the RecyclerView and shows the empty-state layout instead.
        binding.taskListRv.visibility = if (headers.isNotEmpty()) View.VISIBLE else View.GONE
        binding.taskListEmptyState.root.visibility = if (headers.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun setSelectedDays(selectedDays: Map<Long, Boolean>) {
        binding.calendarView.setSelectedDays(selectedDays)
    }

    override fun openFilterMenu(calendarFilter: CalendarFilter) {
        FragmentUtils.openFragment(CalendarMenuFragment.newInstance(accountKey, calendarFilter), parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
    }

    override fun setFilterState(filterIsChanged: Boolean) {
    }

    override fun setPeriod(period: CalendarCustomView.CalendarType) {
        // The icon shows the period a tap would switch to: in MONTH it shows the week icon,
        // otherwise the month icon.
        binding.switchPeriodButton.setImageResource(if (period == CalendarCustomView.CalendarType.MONTH) R.drawable.ic_week_t else R.drawable.ic_month_t)
        binding.calendarView.setPeriod(period)
    }

    override fun smoothScrollTo(month: Int, year: Int) {
        // The calendar scrolls to the first day of the given month, and the month value is passed
        // to CalendarDate.of unchanged.
        binding.calendarView.smoothScrollToDate(CalendarDate.of(year, month, 1))
    }
}

/*
 * Keeps the current CalendarFilter, restored from saved state or else from the arguments, and
 * redraws its rows from it. Changes come from the show-only switch and from the list or form
 * filter screen's fragment result. Each change goes through changeFilter, which drops changes that
 * alter nothing, publishes the new filter and refreshes the views. The sheet is expanded after
 * creation. It closes itself when it collapses or hides, or when the backdrop is tapped.
 */
package net.pellania.androidclient.newdesign.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.databinding.FragmentCalendarMenuBinding
import net.pellania.androidclient.newdesign.calendar.filters.CalendarFilterFragment
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Bottom sheet with the calendar's filter: which lists and which forms feed it (each chosen on a
 * CalendarFilterFragment) and whether only the user's own tasks are shown. Every change is sent
 * at once to the calendar as the fragment result CALENDAR_FILTER_RESULT_KEY.
 */
class CalendarMenuFragment : BaseFragmentNd() {

    companion object {
        const val CALENDAR_FILTER_RESULT_KEY = "CALENDAR_FILTER_RESULT_KEY"
        private const val CALENDAR_FILTER_KEY = "CALENDAR_FILTER_KEY"

        /** filterType of the lists' ProjectFilter; the forms' is 1 (see CalendarFilter.defaultFilter). */
        private const val LISTS_FILTER_TYPE = 2
        private const val FORMS_FILTER_TYPE = 1

        @JvmStatic
        fun newInstance(accountKey: AccountKey, calendarFilter: CalendarFilter): CalendarMenuFragment {
            val fragment = CalendarMenuFragment()
            fragment.setAccountKey(accountKey)
            fragment.requireArguments().putSerializable(CALENDAR_FILTER_KEY, calendarFilter)
            return fragment
        }
    }

    private lateinit var binding: FragmentCalendarMenuBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var filter: CalendarFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is preferred over the arguments, so a change made before the fragment is
        // recreated survives. A missing or wrongly typed value falls back to the default filter.
        filter = (savedInstanceState?.getSerializable(CALENDAR_FILTER_KEY)
            ?: requireArguments().getSerializable(CALENDAR_FILTER_KEY)) as? CalendarFilter
            ?: CalendarFilter.defaultFilter

        // A list or form selection made on the filter screen comes back here.
        setFragmentResultListener(CalendarFilterFragment.CALENDAR_FILTER_PROJECTS_RESULT_KEY) { key, bundle ->
            val projectFilter = bundle.getSerializable(key) as? CalendarFilter.ProjectFilter
                ?: return@setFragmentResultListener
            // The returned ProjectFilter carries the type the filter screen was opened with. Type
            // 1 replaces the forms filter, and any other type replaces the lists filter.
            changeFilter(
                if (projectFilter.filterType == FORMS_FILTER_TYPE) filter.copy(forms = projectFilter)
                else filter.copy(lists = projectFilter)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(CALENDAR_FILTER_KEY, filter)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCalendarMenuBinding.inflate(inflater, container, false)

        bottomSheetBehavior = BottomSheetBuilder<View>(binding.content.root).build()
        // The expansion is posted to the root view's queue instead of being set while the view is
        // being created.
        binding.root.post { bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet down to its collapsed or hidden state pops the whole fragment
                // instead of leaving a partly shown sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    close()
                }
            }
        })
        binding.backgroundView.setOnClickListener { close() }

        binding.content.listsTabLayout.setOnClickListener { openProjectFilter(LISTS_FILTER_TYPE, filter.lists) }
        binding.content.formsTabLayout.setOnClickListener { openProjectFilter(FORMS_FILTER_TYPE, filter.forms) }
        binding.content.showAllTabLayout.setOnClickListener {
            binding.content.showOnlySwitch.toggle()
        }
        // updateViews sets isChecked from code, which also fires this listener. Checked means
        // showAllTasks is false, so when the switch already matches the filter nothing changes and
        // no result is sent.
        binding.content.showOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            // The switch shows only the user's own tasks, that is, not all tasks.
            if (isChecked == filter.showAllTasks) changeFilter(filter.copy(showAllTasks = !isChecked))
        }

        updateViews()
        return binding.root
    }

    private fun openProjectFilter(type: Int, projectFilter: CalendarFilter.ProjectFilter) {
        // Once state is saved, taps open no new screen.
        if (isStateSaved) return
        FragmentUtils.openFragment(
            CalendarFilterFragment.newInstance(accountKey, type, projectFilter),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    private fun changeFilter(newFilter: CalendarFilter) {
        // Equal filters are dropped. A switch rebind or a repeated result therefore sends no
        // duplicate fragment result.
        if (newFilter == filter) return
        filter = newFilter
        setFragmentResult(CALENDAR_FILTER_RESULT_KEY, bundleOf(CALENDAR_FILTER_RESULT_KEY to newFilter))
        // The result listener set in onCreate can fire before onCreateView has made the binding.
        // The filter is stored then, and onCreateView's updateViews shows it.
        if (this::binding.isInitialized) updateViews()
    }

    private fun updateViews() {
        setProjectFilterViews(filter.lists, binding.content.listsStatus, binding.content.listsCount)
        setProjectFilterViews(filter.forms, binding.content.formsStatus, binding.content.formsCount)
        binding.content.showOnlySwitch.isChecked = !filter.showAllTasks
    }

    /**
     * "All" when everything is selected; otherwise the number of ids set on the filter screen: the
     * chosen items, or in select-all mode the excluded ones (the filter holds no total to count
     * the chosen ones from).
     */
    private fun setProjectFilterViews(
        projectFilter: CalendarFilter.ProjectFilter,
        statusView: android.widget.TextView,
        countView: android.widget.TextView
    ) {
        // Example: select-all mode with ids {3, 7} shows the count 2, which is the number of
        // excluded items. Select-all mode with no ids shows "All". Without select-all mode and
        // with no ids, the count shows 0.
        val everything = projectFilter.selectAllMode && projectFilter.filterIdsSet.isEmpty()
        statusView.isVisible = everything
        statusView.text = ResourceUtils.string(R.string.all)
        countView.isVisible = !everything
        countView.text = projectFilter.filterIdsSet.size.toString()
    }

    private fun close() {
        FragmentUtils.pop(this)
    }
}

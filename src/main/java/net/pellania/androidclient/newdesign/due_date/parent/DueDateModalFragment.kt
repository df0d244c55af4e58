/*
 * Two presenters, created in onCreate and kept per fragment, drive the sheet: stateChanged turns
 * the page state into a pager page, buttons and title, and dueDateValueChanged only stores the
 * latest value. The three pages come from a pager adapter, the main one built from a copy of this
 * fragment's arguments. Apply, delete, close, back on the main page and hiding the sheet all end
 * in sendResult, which posts once and pops this fragment. The companion builds the arguments for
 * each launch mode and reads a posted result back for the caller.
 */
package net.pellania.androidclient.newdesign.due_date.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Calendar
import java.util.TimeZone
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.databinding.FragmentNdDueDateParentBinding
import net.pellania.androidclient.newdesign.due_date.DueDateFragment
import net.pellania.androidclient.newdesign.due_date.DueDateResult
import net.pellania.androidclient.newdesign.due_date.DueDateStateView
import net.pellania.androidclient.newdesign.due_date.DueDateValuePresenter
import net.pellania.androidclient.newdesign.due_date.DueDateValuePresenterFactory
import net.pellania.androidclient.newdesign.due_date.DueDateValueView
import net.pellania.androidclient.newdesign.due_date.duration.DueDurationFragment
import net.pellania.androidclient.newdesign.due_date.timezone.DueTimeZoneFragment
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * The due date picker, a bottom sheet over the screen that opened it. Its pages (the date and
 * time, the time zone, the duration) share one value and one page state, both kept in this
 * fragment. Apply posts the chosen value, the delete button posts a removal and closing posts a
 * cancel, all under [RESULT_KEY] to the fragment manager it was opened in.
 *
 * Launch modes: 0 a date only, 1 a date with an optional time, 2 a date with time and duration
 * that can be removed, 3 a date with time and duration.
 */
class DueDateModalFragment : BaseFragmentNd(), DueDateStateView, DueDateValueView {

    private lateinit var binding: FragmentNdDueDateParentBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var valuePresenter: DueDateValuePresenter
    private lateinit var statePresenter: DueDateStatePresenter

    /**
     * The latest value reported; while it is still null, apply cancels instead.
     */
    private var currentValue: DueDateResult? = null
    /**
     * Set by the first result, so only one result is posted and the fragment is popped once; later
     * calls return at once.
     */
    private var resultSent = false

    companion object {
        private const val RESULT_KEY = "DUE_DATE_TIME_PICKING_FINISHED"

        private const val ARG_DATE = "ARG_DUE_DATE"
        private const val ARG_IS_TIME_SET = "ARG_DUE_IS_TIME_SET"
        private const val ARG_DURATION = "ARG_DUE_DURATION"
        private const val ARG_LAUNCH_MODE = "ARG_DUE_LAUNCH_MODE"
        private const val ARG_SHOW_REMOVE_BUTTON = "ARG_DUE_SHOW_REMOVE_BUTTON"

        private const val RESULT_TYPE = "RESULT_DUE_TYPE"
        private const val RESULT_DATE = "RESULT_DUE_DATE"
        private const val RESULT_IS_TIME_SET = "RESULT_DUE_IS_TIME_SET"
        private const val RESULT_DURATION = "RESULT_DUE_DURATION"
        private const val RESULT_ONLY_DATE = "RESULT_DUE_ONLY_DATE"

        /**
         * Stored under RESULT_TYPE; a bundle without a type reads as cancelled.
         */
        private const val RESULT_CANCELLED = 0
        private const val RESULT_POSITIVE = 1
        private const val RESULT_REMOVED = 2

        /**
         * Of these modes, only the date-only one changes how apply builds its result.
         */
        private const val LAUNCH_MODE_DATE = 0
        private const val LAUNCH_MODE_DATE_TIME = 1
        private const val LAUNCH_MODE_FULL = 2
        private const val LAUNCH_MODE_DURATION = 3

        /**
         * Page numbers are the pager adapter's positions.
         */
        private const val PAGE_MAIN = 0
        private const val PAGE_TIME_ZONE = 1
        private const val PAGE_DURATION = 2

        /** A task's due date: an announcement (blog) has a date only, a task a time and duration too. */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            date: Calendar?,
            isTimeSet: Boolean,
            duration: Int,
            isBlog: Boolean,
            showRemoveButton: Boolean
        ): DueDateModalFragment =
            create(accountKey, date, isTimeSet, duration, if (isBlog) LAUNCH_MODE_DATE else LAUNCH_MODE_FULL, showRemoveButton)

        /** A form field's date with time; with durations available the duration can be chosen too. */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            date: Calendar?,
            isTimeSet: Boolean,
            duration: Int,
            availableDurationsBitMask: Int,
            showRemoveButton: Boolean
        ): DueDateModalFragment =
            create(
                accountKey, date, isTimeSet, duration,
                if (availableDurationsBitMask != 0) LAUNCH_MODE_DURATION else LAUNCH_MODE_DATE_TIME,
                showRemoveButton
            )

        /** A form field's date, without time. */
        @JvmStatic
        fun newInstanceForDate(accountKey: AccountKey, date: Calendar?): DueDateModalFragment =
            create(accountKey, date, false, 0, LAUNCH_MODE_DATE, false)

        private fun create(
            accountKey: AccountKey,
            date: Calendar?,
            isTimeSet: Boolean,
            duration: Int,
            launchMode: Int,
            showRemoveButton: Boolean
        ) = DueDateModalFragment().apply {
            // The date is put only when given; without it, unpackFromBundle starts at the next
            // full hour.
            arguments = bundleOf(
                ARG_IS_TIME_SET to isTimeSet,
                ARG_DURATION to duration,
                ARG_LAUNCH_MODE to launchMode,
                ARG_SHOW_REMOVE_BUTTON to showRemoveButton
            ).also { args -> date?.let { args.putLong(ARG_DATE, it.timeInMillis) } }
            this.accountKey = accountKey
        }

        /**
         * The value this picker was opened with, from its arguments (or null when they hold none).
         * Without a date it starts at the next full hour of today.
         */
        @JvmStatic
        fun unpackFromBundle(userId: Int, args: Bundle?): DueDateResult? {
            // A bundle without the launch mode key, which create always puts, gives null.
            if (args == null || !args.containsKey(ARG_LAUNCH_MODE)) return null
            val date = Calendar.getInstance()
            if (args.containsKey(ARG_DATE)) {
                date.timeInMillis = args.getLong(ARG_DATE)
            } else {
                // E.g. at 14:37 adding an hour gives 15:37 and zeroing the minutes 15:00; at 23:37
                // the day rolls over to 00:00 of the next.
                date.add(Calendar.HOUR_OF_DAY, 1)
                date.set(Calendar.MINUTE, 0)
            }
            // Seconds and milliseconds are dropped in both branches, so a passed date also loses
            // them.
            date.set(Calendar.SECOND, 0)
            date.set(Calendar.MILLISECOND, 0)
            return DueDateResult(
                userId,
                date,
                args.getBoolean(ARG_IS_TIME_SET),
                args.getInt(ARG_DURATION),
                args.getInt(ARG_LAUNCH_MODE),
                args.getBoolean(ARG_SHOW_REMOVE_BUTTON)
            )
        }

        @JvmStatic
        fun isPositiveResult(result: Bundle?): Boolean = result?.getInt(RESULT_TYPE, RESULT_CANCELLED) == RESULT_POSITIVE

        @JvmStatic
        fun isDueDateRemoved(result: Bundle?): Boolean = result?.getInt(RESULT_TYPE, RESULT_CANCELLED) == RESULT_REMOVED

        /** The chosen moment, as a calendar in the device's time zone. */
        @JvmStatic
        fun unpackDateTimeResult(result: Bundle?): Calendar? {
            if (result == null || !result.containsKey(RESULT_DATE)) return null
            // The stored milliseconds are an absolute moment; only the calendar fields follow the
            // device zone.
            return Calendar.getInstance().apply { timeInMillis = result.getLong(RESULT_DATE) }
        }

        @JvmStatic
        fun unpackIsTimeSetResult(result: Bundle?): Boolean = result?.getBoolean(RESULT_IS_TIME_SET) ?: false

        @JvmStatic
        fun unpackDurationResult(result: Bundle?): Int = result?.getInt(RESULT_DURATION) ?: 0

        @JvmStatic
        fun isOnlyDate(result: Bundle?): Boolean = result?.getBoolean(RESULT_ONLY_DATE) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both presenters are kept per fragment by the provider, so their factories run only when
        // no stored instance exists.
        valuePresenter = ViewModelProvider(this, DueDateValuePresenterFactory())[DueDateValuePresenter::class.java]
        statePresenter = ViewModelProvider(this, DueDateStatePresenterFactory())[DueDateStatePresenter::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNdDueDateParentBinding.inflate(inflater, container, false)
        val content = binding.content

        // Swiping the sheet down until it is hidden counts as closing it.
        bottomSheetBehavior = BottomSheetBuilder<View>(content.root)
            .setOnStateChangedCallback { _, newState ->
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel()
                }
            }
            .build()
        // Expanding is posted to the root view's queue, so it runs after onCreateView has returned
        // the view.
        binding.root.post { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED) }

        // Swiping is off; pages change only through stateChanged.
        content.pager.isUserInputEnabled = false
        // With three pages, a limit of two keeps every page alive, so a page keeps its state while
        // another is shown.
        content.pager.offscreenPageLimit = 2
        content.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 3

            // The main page gets a copy of the arguments, so it can read the starting value
            // without changing this fragment's own bundle.
            override fun createFragment(position: Int): Fragment = when (position) {
                PAGE_TIME_ZONE -> DueTimeZoneFragment()
                PAGE_DURATION -> DueDurationFragment()
                else -> DueDateFragment.newInstanceWithDueDate(accountKey, Bundle(requireArguments()))
            }
        }

        binding.backgroundView.setOnClickListener { cancel() }
        content.closeButton.setOnClickListener { cancel() }
        // Back asks the state presenter for the main page rather than moving the pager itself.
        content.backButton.setOnClickListener { statePresenter.onRequestNewState(DueDateStateView.State.Main) }
        content.applyButton.setOnClickListener { apply() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenters get the view only once it exists, and drop it in onDestroyView before
        // super.
        statePresenter.onViewReady(this)
        valuePresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        statePresenter.onViewCleared(this)
        valuePresenter.onViewCleared(this)
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed: from another page it returns to the main page, and on the main
        // page it cancels.
        if (binding.content.pager.currentItem != PAGE_MAIN) {
            statePresenter.onRequestNewState(DueDateStateView.State.Main)
        } else {
            cancel()
        }
        return true
    }

    override fun stateChanged(newState: DueDateStateView.State) {
        val page = when (newState) {
            DueDateStateView.State.Main -> PAGE_MAIN
            DueDateStateView.State.TimeZone -> PAGE_TIME_ZONE
            DueDateStateView.State.Duration -> PAGE_DURATION
        }
        // false switches without animation; the back button shows on sub-pages and the close
        // button on the main page.
        binding.content.pager.setCurrentItem(page, false)
        binding.content.backButton.visibility = if (page == PAGE_MAIN) View.GONE else View.VISIBLE
        binding.content.closeButton.visibility = if (page == PAGE_MAIN) View.VISIBLE else View.GONE
        binding.content.titleTv.setText(
            when (page) {
                PAGE_TIME_ZONE -> R.string.time_zone
                PAGE_DURATION -> R.string.duration
                else -> R.string.due_date
            }
        )
    }

    override fun dueDateValueChanged(newDueDateResult: DueDateResult) {
        // Only stored; nothing is posted until apply.
        currentValue = newDueDateResult
    }

    override fun dueDateValueDeleted() {
        // A removal is posted at once and closes the picker, whatever value was chosen.
        sendResult(bundleOf(RESULT_TYPE to RESULT_REMOVED))
    }

    private fun apply() {
        val value = currentValue ?: return cancel()
        val onlyDate = value.launchMode == LAUNCH_MODE_DATE
        // In date-only mode, time and duration are dropped even if set, e.g. a value with time
        // 14:30 and duration 60 gives isTimeSet false, duration 0 and the day's start in the
        // device zone.
        val isTimeSet = value.isTimeSet && !onlyDate
        sendResult(
            bundleOf(
                RESULT_TYPE to RESULT_POSITIVE,
                RESULT_DATE to resultMillis(value, isTimeSet),
                RESULT_IS_TIME_SET to isTimeSet,
                RESULT_DURATION to if (isTimeSet) value.duration else 0,
                RESULT_ONLY_DATE to onlyDate
            )
        )
    }

    /**
     * The picked wall-clock time is read in the chosen time zone (the device's when none was
     * chosen); a date without time is the start of that day.
     */
    private fun resultMillis(value: DueDateResult, isTimeSet: Boolean): Long {
        val picked = value.date
        // A chosen time zone counts only with a time; a bare date always uses the device zone.
        val zone = if (isTimeSet) value.timeZone ?: TimeZone.getDefault() else TimeZone.getDefault()
        return Calendar.getInstance(zone).apply {
            // clear() drops every field first, so no seconds or milliseconds of now remain; e.g.
            // 14:30 picked in a chosen zone three hours ahead of UTC gives 11:30 UTC that day.
            clear()
            set(
                picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH),
                if (isTimeSet) picked.get(Calendar.HOUR_OF_DAY) else 0,
                if (isTimeSet) picked.get(Calendar.MINUTE) else 0,
                0
            )
        }.timeInMillis
    }

    private fun cancel() {
        sendResult(bundleOf(RESULT_TYPE to RESULT_CANCELLED))
    }

    private fun sendResult(result: Bundle) {
        if (resultSent) return
        // The flag is set before posting and popping, so a call made during them returns at once.
        resultSent = true
        parentFragmentManager.setFragmentResult(RESULT_KEY, result)
        // The result reaches the caller's fragment manager before this fragment is popped.
        FragmentUtils.pop(this)
    }
}

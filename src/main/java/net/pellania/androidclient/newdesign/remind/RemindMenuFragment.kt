/*
 * Lets the user pick a reminder time for a task in a bottom sheet and reports the pick to another
 * screen by broadcast. newInstance packs the recipient uid, task id, optional current time and
 * snackbar flag into the arguments. onCreate turns them into a starting Calendar and builds
 * RemindMenuPresenter through a ViewModelProvider, so the presenter outlives the view. The view
 * sends every control event to the presenter, and the presenter drives the view back through the
 * RemindMenuView methods such as updateTime, setFocusDay and sendScheduledIntent. On the receiving
 * side, getScheduleDateTime and scheduleTask read the broadcast back.
 */
package net.pellania.androidclient.newdesign.remind

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Calendar
import java.util.Locale
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentRemindBinding
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.TimeUtils
import net.pellania.common.core.account.AccountKey

/**
 * The reminder picker, a bottom sheet: quick choices (in three hours, tomorrow, this weekend, next
 * Monday) or a day and time of one's own. The choice goes out as a "TASK_REMIND_VALUE_SELECTED"
 * broadcast to the screen with the given uid (time 0 cancels a reminder); closing without a choice
 * sends "TASK_REMIND_VALUE_PICKING_CANCELED".
 */
class RemindMenuFragment : BaseFragmentNd(), RemindMenuView {

    /**
     * Set in onCreateView and never cleared, so the RemindMenuView methods always work on the view
     * that was inflated last.
     */
    private lateinit var binding: FragmentRemindBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Comes from this fragment's ViewModelStore, so the same instance, with the time picked so
     * far, survives a rotation.
     */
    private lateinit var presenter: RemindMenuPresenter

    /**
     * Recomputed from the locale in each onCreateView. It decides whether the hour picker holds
     * 0–23, or 1–12 plus AM/PM, both in updateTime and in the hour listener.
     */
    private var is24HourView = true
    /**
     * Set by sendScheduledIntent and by the first closeFragment. It keeps closeFragment from
     * following a sent pick, or an earlier close, with a cancel broadcast.
     */
    private var resultSent = false
    /**
     * The last time given to updateTime. The calendar listener copies its hour and minute onto a
     * tapped day, and falls back to the current time while this is still null.
     */
    private var shownTime: Calendar? = null

    companion object {
        private const val ARG_RECIPIENT_UID = "ARG_REMIND_RECIPIENT_UID"
        private const val ARG_TASK_ID = "ARG_REMIND_TASK_ID"
        private const val ARG_CURRENT_REMIND_TIME = "ARG_CURRENT_REMIND_TIME"
        private const val ARG_SHOW_CANCEL_SNACKBAR = "ARG_SHOW_CANCEL_SNACKBAR"

        /**
         * These action names and extra keys are the contract between sendScheduledIntent and the
         * companion readers getScheduleDateTime and scheduleTask; changing one side alone breaks
         * the other.
         */
        private const val ACTION_SELECTED = "TASK_REMIND_VALUE_SELECTED"
        private const val ACTION_CANCELED = "TASK_REMIND_VALUE_PICKING_CANCELED"
        private const val EXTRA_SCHEDULED = "REMIND_SCHEDULED_VALUE"
        private const val EXTRA_TASK_ID = "REMIND_TASK_ID"

        /**
         * [taskId] 0 leaves the scheduling to the screen that gets the broadcast; [currentRemindTime]
         * (epoch ms, 0 or null for none) is where the picker starts and lets the reminder be cancelled.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            accountKey: AccountKey,
            uid: String,
            taskId: Long = 0,
            currentRemindTime: Long? = null,
            showCancelSnackbar: Boolean = false
        ) = RemindMenuFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_RECIPIENT_UID, uid)
                putLong(ARG_TASK_ID, taskId)
                // Zero and null both leave the key out, so the containsKey check in onCreate is
                // the only sign that a reminder exists.
                if (currentRemindTime != null && currentRemindTime != 0L) putLong(ARG_CURRENT_REMIND_TIME, currentRemindTime)
                putBoolean(ARG_SHOW_CANCEL_SNACKBAR, showCancelSnackbar)
            }
            this.accountKey = accountKey
        }

        /** The chosen reminder of a "TASK_REMIND_VALUE_SELECTED" broadcast; null when it cancels the reminder. */
        @JvmStatic
        fun getScheduleDateTime(intent: Intent?): Calendar? {
            // Any other action, including the picking-cancelled broadcast, also gives null, so
            // callers cannot tell it apart from a cancelled reminder by this value alone.
            if (intent == null || ACTION_SELECTED != intent.action) return null
            val time = intent.getLongExtra(EXTRA_SCHEDULED, 0)
            if (time == 0L) return null
            // Only the instant comes from the extra; the Calendar takes the device's default time
            // zone and locale.
            return Calendar.getInstance().apply { timeInMillis = time }
        }

        /** Schedules (or cancels the reminder of) the task that a "TASK_REMIND_VALUE_SELECTED" broadcast names. */
        @JvmStatic
        fun scheduleTask(intent: Intent?, taskCalculator: TaskCalculator, syncInteractor: SyncInteractor) {
            // The action check already excludes the cancel broadcast. A missing task extra, or the
            // default task id 0, makes the call a no-op, because getLongExtra would return 0 for a
            // missing key.
            if (intent == null || ACTION_SELECTED != intent.action || !intent.hasExtra(EXTRA_TASK_ID)) return
            val taskId = intent.getLongExtra(EXTRA_TASK_ID, 0)
            if (taskId == 0L) return
            // A time of 0 in the extra becomes null here, which picks the cancel branch below.
            val schedule = getScheduleDateTime(intent)
            if (schedule == null) {
                syncInteractor.cancelScheduling(taskId, taskCalculator)
            } else {
                syncInteractor.scheduleTask(taskId, schedule, taskCalculator)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        val taskId = args.getLong(ARG_TASK_ID)
        val hasReminder = args.containsKey(ARG_CURRENT_REMIND_TIME)
        // With no reminder, the start is the next whole hour: at 14:37 the hour becomes 15 and the
        // minute 0, giving 15:00. At 23:20, add rolls the day over, giving 00:00 tomorrow. Seconds
        // and milliseconds are zeroed in both cases, so the minute is the finest unit the picker
        // holds.
        val selectedDay = Calendar.getInstance().apply {
            if (hasReminder) {
                timeInMillis = args.getLong(ARG_CURRENT_REMIND_TIME)
            } else {
                add(Calendar.HOUR_OF_DAY, 1)
                set(Calendar.MINUTE, 0)
            }
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The factory is used only when this fragment's store has no presenter yet, so after a
        // rotation these arguments are ignored and the earlier presenter, with its state, is
        // returned.
        presenter = ViewModelProvider(
            this,
            RemindMenuPresenterFactory(
                selectedDay,
                taskId,
                args.getBoolean(ARG_SHOW_CANCEL_SNACKBAR),
                hasReminder,
                userComponent().syncInteractor(),
                userComponent().taskCalculatorFactory().create(taskId),
                appComponent().broadcaster()
            )
        )[RemindMenuPresenter::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRemindBinding.inflate(inflater, container, false)
        val content = binding.content

        // Swiping the sheet hidden counts as a close and takes the same presenter call as the
        // close button, the back press and a tap on the background.
        bottomSheetBehavior = BottomSheetBuilder<View>(content.root)
            .setOnStateChangedCallback { _, newState ->
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter.onCloseClicked()
                }
            }
            .build()
        // Posted, so the expand runs on a later pass of the main loop once the root is attached,
        // not while onCreateView is still building the views.
        binding.root.post { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED) }

        // Only the first locale of the configuration decides between the 12- and 24-hour formats.
        val locale: Locale = resources.configuration.locales[0]
        is24HourView = TimeHelper.is24HourView(locale)
        TimeHelper.setupFormatterForTimePicker(content.timePickerMinutes, content.timePickerHours, locale)
        content.amPmLayout.isVisible = !is24HourView

        content.threeHoursButton.setOnClickListener { presenter.onRemindInThreeHours() }
        content.tomorrowButton.setOnClickListener { presenter.onRemindTomorrow() }
        content.thisWeekendButton.setOnClickListener { presenter.onRemindThisWeekend() }
        content.nextMondayButton.setOnClickListener { presenter.onRemindNextMonday() }
        content.amView.setOnClickListener { presenter.onSwitchToAm() }
        content.pmView.setOnClickListener { presenter.onSwitchToPm() }
        content.applyButton.setOnClickListener { presenter.onApplyClicked() }
        content.cancelButton.setOnClickListener { presenter.onCancelSchedulingClicked() }
        content.closeButton.setOnClickListener { presenter.onCloseClicked() }
        binding.backgroundView.setOnClickListener { presenter.onCloseClicked() }

        // In 12-hour mode the presenter needs the AM/PM half to turn 1–12 into an hour of the day.
        // The selected flag of pmView, set by switchToAm and switchToPm, carries that half.
        content.timePickerHours.setOnValueChangedListener { _, _, hour ->
            if (is24HourView) presenter.onHourValueChanged(hour)
            else presenter.onHourValueChanged(hour, content.pmView.isSelected)
        }
        content.timePickerMinutes.setOnValueChangedListener { _, _, minutes -> presenter.onMinutesValueChanged(minutes) }
        // The tapped day supplies only year, month and day; the clone keeps shownTime itself
        // unchanged until the presenter calls updateTime.
        content.calendarView.setFocusDayListener { day: Calendar ->
            // The picked day keeps the time that the sheet shows.
            val picked = (shownTime?.clone() as Calendar? ?: Calendar.getInstance()).apply {
                set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            }
            presenter.onCalendarDateClicked(picked)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is handed to the presenter only once the binding exists. From here on the
        // presenter may call updateTime and the other view methods.
        presenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detached before super, so the presenter, which outlives the view, stops calling into a
        // view that is being destroyed.
        presenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * Back always closes the picker through the presenter and is always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        presenter.onCloseClicked()
        return true
    }

    /**
     * Only the selected flags change here. The hour listener reads pmView.isSelected, so these
     * flags are the AM/PM state that the presenter sees.
     */
    override fun switchToPm() {
        binding.content.pmView.isSelected = true
        binding.content.amView.isSelected = false
    }

    override fun switchToAm() {
        binding.content.pmView.isSelected = false
        binding.content.amView.isSelected = true
    }

    override fun updateTime(newTime: Calendar) {
        shownTime = newTime
        val content = binding.content
        // The label joins the date text and the time text of TimeHelper with a comma, so it always
        // follows the time the presenter last set.
        content.dateTextView.text = TimeHelper.getDueCalendarDate(newTime) + ", " + TimeHelper.getTimeText(newTime)
        if (is24HourView) {
            content.timePickerHours.value = newTime.get(Calendar.HOUR_OF_DAY)
        } else {
            // In 12-hour mode Calendar.HOUR is 0 at noon and at midnight. For example, 00:30 shows
            // as 12 with AM, and 13:05 shows as 1 with PM.
            val hour = newTime.get(Calendar.HOUR)
            content.timePickerHours.value = if (hour == 0) 12 else hour
            if (newTime.get(Calendar.AM_PM) == Calendar.PM) switchToPm() else switchToAm()
        }
        content.timePickerMinutes.value = newTime.get(Calendar.MINUTE)
    }

    /**
     * Sends the cancel broadcast only if nothing was sent before, then pops the fragment. A pick
     * followed by a close therefore sends only the pick, and repeated closes send one cancel.
     */
    override fun closeFragment() {
        if (!resultSent) {
            resultSent = true
            appComponent().broadcaster().send(Intent(ACTION_CANCELED), requireArguments().getString(ARG_RECIPIENT_UID))
        }
        FragmentUtils.pop(this)
    }

    override fun setFocusDay(selectedDay: Calendar) {
        // The calendar view works in days since the epoch, computed from the instant of
        // selectedDay.
        binding.content.calendarView.setFocusDay(TimeUtils.getDayOfEpoch(selectedDay.timeInMillis))
    }

    override fun sendScheduledIntent(taskId: Long, scheduled: Long) {
        // Set before the broadcast is sent, so any later closeFragment stays silent.
        resultSent = true
        // The scheduled value is epoch milliseconds, and the task id goes along so that
        // scheduleTask can act on it.
        val intent = Intent(ACTION_SELECTED)
            .putExtra(EXTRA_SCHEDULED, scheduled)
            .putExtra(EXTRA_TASK_ID, taskId)
        appComponent().broadcaster().send(intent, requireArguments().getString(ARG_RECIPIENT_UID))
    }

    override fun showToast(resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The presenter decides whether the cancel-reminder button shows; this only applies its
     * choice.
     */
    override fun setCancelVisibility(isVisible: Boolean) {
        binding.content.cancelButton.isVisible = isVisible
    }
}

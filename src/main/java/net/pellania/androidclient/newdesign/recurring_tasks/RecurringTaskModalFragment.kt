/*
 * Presents a recurring-task rule editor as a bottom sheet and keeps no rule state of its own. Each
 * user change goes to RecurringTaskPresenter, and the presenter pushes state back through the
 * RecurringTaskView methods. The view methods that set widget values run inside quietly, which
 * raises isBinding so the guarded listeners skip the presenter and a programmatic update does not
 * echo back as a user edit. The presenter is attached in onViewCreated and detached in
 * onDestroyView.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Calendar
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.databinding.FragmentRecurringTaskBinding
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.TimeUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * The repeat rule of a recurring task, a bottom sheet: the period (daily, weekly, every other
 * week, monthly, quarterly, yearly), its days, the time, a due date a number of days after each
 * run and an optional end. Send posts the rule as a "TASK_RECURRING_RULE_CHANGED" broadcast.
 */
class RecurringTaskModalFragment : BaseFragmentNd(), RecurringTaskView {

    private lateinit var binding: FragmentRecurringTaskBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Set in onCreate, so it exists before any listener made in onCreateView can fire.
     */
    private lateinit var presenter: RecurringTaskPresenter

    /**
     * Decided from the locale in onCreateView; when true, hours are shown 0..23 and the AM/PM
     * switch is hidden.
     */
    private var is24HourView = true
    /**
     * True only while quietly runs; listeners that check it drop the change instead of reporting
     * it to the presenter.
     */
    private var isBinding = false

    companion object {
        /**
         * getRule checks this action, but getDueDate does not and reads the extra from any intent.
         */
        private const val ACTION_RULE_CHANGED = "TASK_RECURRING_RULE_CHANGED"
        private const val ARG_PARENT_TASK_ID = "ARG_RECURRING_PARENT_TASK_ID"
        private const val ARG_RULE = "ARG_RECURRING_RULE"
        private const val ARG_DUE_DATE = "ARG_RECURRING_DUE_DATE"
        private const val EXTRA_RULE = "RECURRING_RULE"
        private const val EXTRA_DUE_DATE = "RECURRING_DUE_DATE"

        /**
         * The rule goes into the bundle as Serializable and the parent due date as an Int; the
         * account key is set on the fragment itself, not in the bundle.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, parentTaskId: Long, rule: Rule, parentDueDate: Int) =
            RecurringTaskModalFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_PARENT_TASK_ID, parentTaskId)
                    putSerializable(ARG_RULE, rule)
                    putInt(ARG_DUE_DATE, parentDueDate)
                }
                this.accountKey = accountKey
            }

        /** The rule a "TASK_RECURRING_RULE_CHANGED" broadcast carries. */
        @JvmStatic
        fun getRule(intent: Intent?): Rule? {
            // A null intent or another action yields null; the safe cast also gives null if the
            // extra is missing or not a Rule.
            if (intent == null || ACTION_RULE_CHANGED != intent.action) return null
            @Suppress("DEPRECATION")
            return intent.getSerializableExtra(EXTRA_RULE) as? Rule
        }

        /** The due date (days after each run, 0 for none) a "TASK_RECURRING_RULE_CHANGED" broadcast carries. */
        @JvmStatic
        fun getDueDate(intent: Intent?): Int = intent?.getIntExtra(EXTRA_DUE_DATE, 0) ?: 0
    }

    /**
     * Built again on each read from the binding; index 0..6 stands for weekday 1..7 when passed to
     * the presenter and the mapper.
     */
    private val dowToggles: List<ToggleButton>
        get() = with(binding.content) {
            listOf(recurringDow1Cb, recurringDow2Cb, recurringDow3Cb, recurringDow4Cb, recurringDow5Cb, recurringDow6Cb, recurringDow7Cb)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was made without newInstance's bundle; a missing
        // rule gives the factory null rule data and a null end, and the due date defaults to 0.
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val rule = args.getSerializable(ARG_RULE) as? Rule
        // ViewModelProvider returns the presenter already kept for this fragment if there is one,
        // so the factory's arguments only count on first creation.
        presenter = ViewModelProvider(
            this,
            RecurringTaskPresenterFactory(
                rule?.let { RecurringTaskEntryMapper.convertToRuleData(it) },
                rule?.end,
                args.getInt(ARG_DUE_DATE)
            )
        )[RecurringTaskPresenter::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRecurringTaskBinding.inflate(inflater, container, false)
        val content = binding.content

        // Swiping the sheet to hidden counts as cancel.
        bottomSheetBehavior = BottomSheetBuilder<View>(content.root)
            .setOnStateChangedCallback { _, newState ->
                if (newState == BottomSheetBehavior.STATE_HIDDEN) presenter.onCancelClicked()
            }
            .build()
        // Posted so the state is set after the root has been laid out.
        binding.root.post { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED) }

        // The first locale of the configuration decides between 12- and 24-hour display.
        val locale = resources.configuration.locales[0]
        is24HourView = TimeHelper.is24HourView(locale)
        TimeHelper.setupFormatterForTimePicker(content.timePickerMinutes, content.timePickerHours, locale)
        content.amPmLayout.isVisible = !is24HourView

        // Values 0..5 are the period numbers sent to the presenter, in the order of
        // displayedValues: 0 daily, 1 weekly, 2 every other week, 3 monthly, 4 quarterly, 5
        // yearly.
        content.sectionPicker.minValue = 0
        content.sectionPicker.maxValue = 5
        content.sectionPicker.displayedValues = arrayOf(
            ResourceUtils.string(R.string.daily),
            ResourceUtils.string(R.string.weekly),
            ResourceUtils.string(R.string.every_other),
            ResourceUtils.string(R.string.monthly),
            ResourceUtils.string(R.string.day_of_the_quarter),
            ResourceUtils.string(R.string.yearly)
        )
        content.sectionPicker.setOnValueChangedListener { _, _, period -> if (!isBinding) presenter.onStateChanged(period) }

        // Months are 1..12 in a rule.
        content.monthPicker.minValue = 1
        content.monthPicker.maxValue = 12
        content.monthPicker.displayedValues = TimeHelper.getMonthNames()
        content.monthPicker.setOnValueChangedListener { _, _, month -> if (!isBinding) presenter.onMonthSelected(month) }
        content.dayPicker.minValue = 1
        content.dayPicker.maxValue = 31
        // The day is passed as text, the same form repeatDayEt uses, so both controls feed
        // onDaySelected.
        content.dayPicker.setOnValueChangedListener { _, _, day -> if (!isBinding) presenter.onDaySelected(day.toString()) }

        content.timePickerHours.setOnValueChangedListener { _, _, hour ->
            if (isBinding) return@setOnValueChangedListener
            // In 12-hour mode the picker shows 1..12 and the PM selection is sent along, e.g. 7
            // with PM selected goes out as (7, true).
            if (is24HourView) presenter.onHourChanged(hour) else presenter.onHourChanged(hour, content.pmView.isSelected)
        }
        content.timePickerMinutes.setOnValueChangedListener { _, _, minutes -> if (!isBinding) presenter.onMinutesChanged(minutes) }
        // AM/PM taps are not guarded by isBinding; they mark the selection and send the current
        // picker hour again with the new half of the day.
        content.amView.setOnClickListener { switchToAm(); presenter.onHourChanged(content.timePickerHours.value, false) }
        content.pmView.setOnClickListener { switchToPm(); presenter.onHourChanged(content.timePickerHours.value, true) }

        // Click listeners do not fire when isChecked is set in code, so these need no isBinding
        // guard; the toggle index plus one is the weekday number.
        dowToggles.forEachIndexed { index, toggle ->
            toggle.setOnClickListener { presenter.onWeekdaySelected(index + 1) }
        }

        // Cleared text is sent as an empty string rather than skipped, so an emptied field still
        // reaches the presenter.
        content.repeatDayEt.doAfterTextChanged { if (!isBinding) presenter.onDaySelected(it?.toString() ?: "") }
        content.dueDateSwitch.setOnCheckedChangeListener { _, isChecked -> if (!isBinding) presenter.onDueDateSwitched(isChecked) }
        content.dueDateDayEt.doAfterTextChanged { if (!isBinding) presenter.onDueDateDaysChanged(it?.toString() ?: "") }
        content.endDateSwitch.setOnCheckedChangeListener { _, isChecked -> if (!isBinding) presenter.onEndRepeatSwitched(isChecked) }
        // Only the year, month and day of the focused day are copied onto the current moment, so
        // the picked end keeps the current time of day.
        content.calendarCustomView.setFocusDayListener { day: Calendar ->
            val picked = Calendar.getInstance().apply {
                set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            }
            content.dateTextView.text = TimeHelper.getDueCalendarDate(picked)
            presenter.onEndRepeatDateSelected(picked)
        }

        // Send, cancel, close and a tap on the background only notify the presenter; none of them
        // pops the fragment here.
        content.sendButton.setOnClickListener { presenter.onSendClicked() }
        content.cancelButton.setOnClickListener { presenter.onCancelClicked() }
        content.closeButton.setOnClickListener { presenter.onCancelClicked() }
        binding.backgroundView.setOnClickListener { presenter.onCancelClicked() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets the view only once the widgets and their listeners exist, so its
        // first updates land on a complete layout.
        presenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detached before the base teardown, so the presenter stops calling view methods on a
        // binding that is going away.
        presenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * Back always counts as cancel and is reported as handled.
     */
    override fun onBackPressed(): Boolean {
        presenter.onCancelClicked()
        return true
    }

    /**
     * try/finally resets the flag even if an update throws, so later user edits are not dropped.
     */
    private inline fun quietly(block: () -> Unit) {
        isBinding = true
        try {
            block()
        } finally {
            isBinding = false
        }
    }

    /**
     * The presenter gives 0..23; in 12-hour mode, e.g. 0 shows 12 AM, 12 shows 12 PM and 13 shows
     * 1 PM.
     */
    override fun setHours(hours: Int) = quietly {
        if (is24HourView) {
            binding.content.timePickerHours.value = hours
        } else {
            val hour12 = hours % 12
            binding.content.timePickerHours.value = if (hour12 == 0) 12 else hour12
            if (hours >= 12) switchToPm() else switchToAm()
        }
    }

    override fun setMinutes(minutes: Int) = quietly { binding.content.timePickerMinutes.value = minutes }

    override fun setPeriod(period: Int) = quietly { binding.content.sectionPicker.value = period }

    override fun switchToAm() {
        binding.content.amView.isSelected = true
        binding.content.pmView.isSelected = false
    }

    override fun switchToPm() {
        binding.content.amView.isSelected = false
        binding.content.pmView.isSelected = true
    }

    /**
     * showYearlyComponents clamps the day to the range set here, e.g. 31 becomes 29 with a max of
     * 29.
     */
    override fun setMaxDaysInMonth(maxValue: Int) = quietly { binding.content.dayPicker.maxValue = maxValue }

    override fun showDailyComponents() {
        binding.content.timePicker.isVisible = true
    }

    /**
     * Does nothing, so the time picker keeps whatever visibility it has.
     */
    override fun hideDailyComponents() {}

    /**
     * Toggle i is checked exactly when isDaySelected(days, i + 1) returns true.
     */
    override fun showWeekComponents(days: Int) = quietly {
        binding.content.daysOfTheWeekComponent.isVisible = true
        dowToggles.forEachIndexed { index, toggle ->
            toggle.isChecked = RecurringTaskEntryMapper.isDaySelected(days, index + 1)
        }
    }

    override fun hideWeekComponents() {
        binding.content.daysOfTheWeekComponent.isVisible = false
    }

    override fun showMonthlyComponents(day: Int) = showDayOfPeriod(day)

    override fun showQuarterlyComponents(day: Int) = showDayOfPeriod(day)

    private fun showDayOfPeriod(day: Int) = quietly {
        binding.content.repeatEveryComponent.isVisible = true
        // A day of 0 shows an empty field; the text is replaced only when it differs, so the
        // cursor is not reset while the user types the same value.
        val text = if (day == 0) "" else day.toString()
        if (binding.content.repeatDayEt.text?.toString() != text) binding.content.repeatDayEt.setText(text)
    }

    override fun hideMonthComponents() {
        binding.content.repeatEveryComponent.isVisible = false
    }

    override fun showYearlyComponents(month: Int, day: Int) = quietly {
        binding.content.everyYearComponent.isVisible = true
        // Both values are clamped into the picker ranges before being set, e.g. month 14 shows 12
        // and day 31 with a max of 30 shows 30.
        binding.content.monthPicker.value = month.coerceIn(1, 12)
        binding.content.dayPicker.value = day.coerceIn(binding.content.dayPicker.minValue, binding.content.dayPicker.maxValue)
    }

    override fun hideYearComponents() {
        binding.content.everyYearComponent.isVisible = false
    }

    /**
     * A null date turns the switch off and hides the calendar and label; otherwise the label shows
     * the date and the calendar focuses on its epoch day.
     */
    override fun showEndRepeat(date: Calendar?) = quietly {
        binding.content.endDateSwitch.isChecked = date != null
        binding.content.calendarCustomView.isVisible = date != null
        binding.content.dateTextView.isVisible = date != null
        if (date != null) {
            binding.content.dateTextView.text = TimeHelper.getDueCalendarDate(date)
            binding.content.calendarCustomView.setFocusDay(TimeUtils.getDayOfEpoch(date.timeInMillis))
        }
    }

    /**
     * Hides the week, monthly/quarterly and yearly parts but not the time picker.
     */
    override fun hideAllComponents() {
        with(binding.content) {
            daysOfTheWeekComponent.isVisible = false
            repeatEveryComponent.isVisible = false
            everyYearComponent.isVisible = false
        }
    }

    /**
     * A null due date is sent as 0, the same value getDueDate returns when the extra is absent, so
     * both read as no due date.
     */
    override fun sendRecurringTaskIntent(rule: Rule, dueDate: Int?) {
        val intent = Intent(ACTION_RULE_CHANGED)
            .putExtra(EXTRA_RULE, rule)
            .putExtra(EXTRA_DUE_DATE, dueDate ?: 0)
        appComponent().broadcaster().send(intent)
    }

    /**
     * 0 means no due date: the switch is off, the input is hidden and its text is cleared, and the
     * text is only reset when it differs.
     */
    override fun showDueDate(dueDate: Int) = quietly {
        binding.content.dueDateSwitch.isChecked = dueDate != 0
        binding.content.dueDateInputLayout.isVisible = dueDate != 0
        val text = if (dueDate == 0) "" else dueDate.toString()
        if (binding.content.dueDateDayEt.text?.toString() != text) binding.content.dueDateDayEt.setText(text)
    }

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun updateTitle(title: String?) {
        binding.content.repeatEveryTv.text = title
    }

    override fun showToast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }
}

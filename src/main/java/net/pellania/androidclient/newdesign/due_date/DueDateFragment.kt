/*
 * Screen for picking a due date, a start time and a duration, with a calendar, hour/minute/AM-PM
 * number pickers and a horizontal duration picker. The value and state presenters come from the
 * parent fragment's ViewModelProvider in onCreate. The main and calendar presenters are created
 * only when dueDateValueChanged first receives a value, because their factories need it. Taps and
 * picker changes go to the presenters, which call back through setDate, dueDateValueChanged, the
 * show/hide methods and close. The picker subscriptions sit in selectorDisposable; onDestroy
 * disposes them and detaches from the value presenter.
 */
package net.pellania.androidclient.newdesign.due_date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.P
import net.pellania.androidclient.databinding.FragmentNdDueDateBinding
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment
import net.pellania.androidclient.newdesign.due_date.parent.DueDateStatePresenter
import net.pellania.androidclient.newdesign.due_date.parent.DueDateStatePresenterFactory
import net.pellania.androidclient.ui.view.horizontal_picker.HorizontalPicker
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.debounceSubscribe
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.TimeUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class DueDateFragment : BaseFragmentNd(), DueDateView, DueDateValueView, DueCalendarView {

    /**
     * Set from the app locale in setupFormattersForPickers. It decides whether the hour selector
     * holds HOUR_OF_DAY or the 12-hour HOUR, with the AM/PM picker beside it.
     */
    private var is24HourView: Boolean = false
    private lateinit var valuePresenter: DueDateValuePresenter
    private lateinit var statePresenter: DueDateStatePresenter
    /**
     * Stays null until the first dueDateValueChanged, so the ?. calls in the click listeners drop
     * taps made before then.
     */
    private var presenter: DueDatePresenter? = null
    private var calendarPresenter : DueCalendarPresenter? = null

    /**
     * Holds the three picker subscriptions; setupFormattersForPickers clears it before adding new
     * ones for a freshly inflated view.
     */
    private val selectorDisposable = CompositeDisposable()
    private lateinit var binding : FragmentNdDueDateBinding

    companion object {
        private const val TAG = "DueDateFragment"

        fun newInstance(accountKey: AccountKey) = DueDateFragment()
            .also { it.accountKey = accountKey }

        /**
         * The bundle is read back in onViewCreated through DueDateModalFragment.unpackFromBundle.
         */
        fun newInstanceWithDueDate(accountKey: AccountKey, args: Bundle) =
            DueDateFragment()
                .also { it.arguments = args }
                .also { it.accountKey = accountKey }

    }

    override fun setDueDate(dueDate: DueDateResult) {
        valuePresenter.onNewDueDate(dueDate)
    }

    /**
     * Moves the calendar focus to the date's day-of-epoch. If the main presenter does not exist
     * yet, only the calendar moves.
     */
    override fun setDate(date: Calendar) {
        binding.dueDateCalendar.setFocusDay(TimeUtils.getDayOfEpoch(date.timeInMillis))
        presenter?.onDateSelected(date)
    }

    override fun dueDateValueDeleted() {}

    /**
     * ViewModelProvider hands back an existing instance from the store, so after a recreation the
     * factory's dueDate is ignored. Only the first value seeds each presenter.
     */
    override fun dueDateValueChanged(newDueDateResult: DueDateResult) {
        if (presenter == null) {
            initMainPresenter(newDueDateResult)
        }
        if (calendarPresenter == null) {
            initCalendarPresenter(newDueDateResult)
        }
        // launchMode picks which panels show. Mode 0 hides all time and duration views, and mode 2
        // shows them all. Any value outside 0–3 leaves visibility as it was.
        when (newDueDateResult.launchMode) {
            0 -> {
                binding.visibleTimePanel.visibility = View.GONE
                binding.durationComponent.visibility = View.GONE
                binding.durationLayout.visibility = View.GONE
                binding.timePanelMeasureLong.visibility = View.GONE
                binding.timePanelMeasureShort.visibility = View.GONE
            }
            1 -> {
                binding.durationComponent.visibility = View.GONE
                binding.durationLayout.visibility = View.GONE
                binding.removeTimeBtn.visibility = View.GONE
                binding.deleteButton.visibility = View.GONE
            }
            2 -> {
                binding.durationComponent.visibility = View.VISIBLE
                binding.visibleTimePanel.visibility = View.VISIBLE
                binding.durationLayout.visibility = View.VISIBLE
                binding.removeTimeBtn.visibility = View.VISIBLE
                binding.deleteButton.visibility = View.VISIBLE
            }
            3 -> {
                binding.durationComponent.visibility = View.VISIBLE
                binding.durationLayout.visibility = View.VISIBLE
                binding.removeTimeBtn.visibility = View.GONE
                binding.deleteButton.visibility = View.VISIBLE
            }
        }
        // Runs after the mode block, so isTimeSet has the last word on visibleTimePanel and
        // addTimePanel.
        updatePanelBar(newDueDateResult)
        // Set whatever the mode, so showRemoveButton decides the final state of the delete button.
        binding.deleteButton.visibility =
            if (newDueDateResult.showRemoveButton) View.VISIBLE else View.GONE

        // For 15:30, the 24-hour view shows 15. The 12-hour view shows HOUR 3 and AM_PM 1.
        val hour: Int
        if(is24HourView) {
            hour = newDueDateResult.date.get(Calendar.HOUR_OF_DAY)
        } else {
            binding.amPmSelector.value = newDueDateResult.date.get(Calendar.AM_PM)
            hour = newDueDateResult.date.get(Calendar.HOUR)
        }
        binding.hourSelector.value = hour
        binding.minutesSelector.value = newDueDateResult.date.get(Calendar.MINUTE)

        // Replaces the plain time text that updatePanelBar just set with one that includes the
        // duration.
        binding.timePanelTV.text = TimeHelper.getDueDurationSpannable(
            newDueDateResult.date, newDueDateResult.duration)

        // A zero duration shows the "none" text and starts the time panel at the short measure
        // view. Any other duration uses the long one, and only then is durationPicker moved.
        if (newDueDateResult.duration == 0) {
            binding.durationTV.text = ResourceUtils.string(R.string.none)
            setStartAlign(
                binding.buttonsPanel,
                net.pellania.androidclient.R.id.visibleTimePanel,
                net.pellania.androidclient.R.id.timePanelMeasureShort
            )
        } else {
            // 95 minutes gives "1 h" plus "35 min". For 45 minutes stringHour is 0, so the hour
            // part is left out.
            val stringHour = newDueDateResult.duration / 60
            var hourText = ""
            if (stringHour != 0) {
                hourText = ResourceUtils.string(R.string.hour_short, stringHour) +" "
            }
            val minuteText = ResourceUtils.string(R.string.minutes_short, newDueDateResult.duration % 60)
            binding.durationTV.text = hourText + minuteText
            binding.durationPicker.setValue(newDueDateResult.duration, false)
            setStartAlign(
                binding.buttonsPanel,
                net.pellania.androidclient.R.id.visibleTimePanel,
                net.pellania.androidclient.R.id.timePanelMeasureLong
            )
        }
    // A null time zone falls back to the device default for the label.
    binding.timeZoneTV.text = (newDueDateResult.timeZone?:TimeZone.getDefault())
        .getDisplayName(Locale.getDefault())
    }

    /**
     * Both presenters are scoped to the parent fragment, so fragments under the same parent share
     * them. requireParentFragment throws if this fragment is not nested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        valuePresenter = ViewModelProvider(requireParentFragment(),
            DueDateValuePresenterFactory()
        )[DueDateValuePresenter::class.java]
        statePresenter =
            ViewModelProvider(requireParentFragment(), DueDateStatePresenterFactory())
                .get(DueDateStatePresenter::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A due date packed into the arguments is pushed to the value presenter before this view
        // registers with it in onViewReady.
        DueDateModalFragment.unpackFromBundle(accountKey.userId, requireArguments())?.let {
            valuePresenter.onNewDueDate(it)
        }

        valuePresenter.onViewReady(this)
        // A recreated view under the same fragment keeps its calendar presenter, so the new
        // calendar is attached to it here.
        calendarPresenter?.onViewReady(this)
    }

    /**
     * Detaches from the value presenter only at fragment destruction, not when the view is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectorDisposable.dispose()
        valuePresenter.onViewCleared(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupFormattersForPickers reads binding, so it must run after inflation.
        binding = FragmentNdDueDateBinding.inflate(inflater, container, false)
        setupFormattersForPickers(binding.root)

        binding.dueDatePanel.setOnClickListener { presenter?.onDatePanelClicked() }
        binding.visibleTimePanel.setOnClickListener { presenter?.onTimePanelClicked() }
        binding.removeTimeBtn.setOnClickListener { presenter?.onRemoveTimeClicked() }
        binding.addTimePanel.setOnClickListener { presenter?.onAddTimePanelClicked() }
        binding.timeZoneLayout.setOnClickListener { statePresenter.onRequestNewState(
            DueDateStateView.State.TimeZone) }
        binding.durationLayout.setOnClickListener { statePresenter.onRequestNewState(
            DueDateStateView.State.Duration) }
        // Scrolled durations go to the value presenter, which holds the due-date value.
        binding.durationPicker.scrollValueListener = object : HorizontalPicker.PickerValueListener {
            override fun onValueSelected(value: Int) {
                valuePresenter.onNewDuration(value)
            }
        }
        binding.deleteButton.setOnClickListener { valuePresenter.deleteDueDate() }
        // Focus changes made on the calendar go to the calendar presenter. setDate sets the focus
        // from the presenter side instead.
        binding.dueDateCalendar.setFocusDayListener { calendar: Calendar -> calendarPresenter?.onDateSelected(calendar)}


        return binding.root
    }

    /**
     * addTimePanel and visibleTimePanel are exclusive: exactly one shows, depending on isTimeSet.
     */
    private fun updatePanelBar(dueDate: DueDateResult) {
        binding.dueDatePanel.text = TimeHelper.getDueCalendarDate(dueDate.date)
        binding.timePanelTV.text = TimeHelper.getTimeText(dueDate.date)
        binding.addTimePanel.visibility = if (!dueDate.isTimeSet) View.VISIBLE else View.GONE
        binding.visibleTimePanel.visibility = if (!dueDate.isTimeSet) View.GONE else View.VISIBLE
    }

    /**
     * While the calendar is open, the date panel text is drawn in the primary colour;
     * hideSelectDateComponent restores it.
     */
    override fun showSelectDateComponent() {
        binding.dueDateCalendar.visibility = View.VISIBLE
        binding.dueDatePanel.setTextColor(ResourceUtils.getColor(R.color.primary))
    }

    /**
     * Mirrors the date pair for the time pickers and the time panel text.
     */
    override fun showSelectTimeComponent() {
        binding.timeComponent.visibility = View.VISIBLE
        binding.timePanelTV.setTextColor(ResourceUtils.getColor(R.color.primary))
    }

    override fun hideSelectDateComponent() {
        binding.dueDateCalendar.visibility = View.GONE
        binding.dueDatePanel.setTextColor(ResourceUtils.getColor(R.color.text_primary))
    }

    override fun hideSelectTimeComponent() {
        binding.timeComponent.visibility = View.GONE
        binding.timePanelTV.setTextColor(ResourceUtils.getColor(R.color.text_primary))
    }

    override fun close() {
        FragmentUtils.pop(this)
    }

    /**
     * Scoped to this fragment, unlike the value and state presenters, which live on the parent.
     */
    private fun initMainPresenter(dueDate: DueDateResult) {
        presenter =
            ViewModelProvider(this, DueDatePresenterFactory(dueDate))[DueDatePresenter::class.java]
        presenter?.onViewReady(this)
    }
    /**
     * Seeded with the due date's Calendar and bound to this view as the calendar's presenter.
     */
    private fun initCalendarPresenter(dueDate: DueDateResult) {
        calendarPresenter =
            ViewModelProvider(this, DueCalendarPresenterFactory(dueDate.date)).
            get(DueCalendarPresenter::class.java)
        calendarPresenter?.onViewReady(this)
    }

    private fun setupFormattersForPickers(parentView: View) {
        // Uses the locale of the application configuration, not the fragment's context.
        is24HourView = TimeHelper.is24HourView(P.getApp().resources.configuration.locale)

        TimeHelper.setupFormatterForTimePicker(binding.minutesSelector, binding.hourSelector, P.getApp().resources.configuration.locale)
        TimeHelper.setupFormatterForAmPmPicker(binding.amPmSelector)

        binding.amPmSelector.visibility = if (!is24HourView) View.VISIBLE else View.GONE

        // Drops subscriptions to a previous view's pickers before subscribing to the new ones.
        selectorDisposable.clear()

        fun getObservableForView(selector : NumberPicker) : Observable<Int>{
            return TimeHelper.getNumberPickerObservableForView(selector)
        }

        // Hour and minute changes go through debounceSubscribe, while AM/PM switches are passed on
        // directly.
        selectorDisposable.addAll(
            getObservableForView(binding.hourSelector).debounceSubscribe {
                if(is24HourView) {
                    presenter?.onStartHourSelected(it)
                } else {
                    // In the 12-hour view, an AM/PM value of 1 marks PM, following Calendar.AM_PM.
                    presenter?.onStartHourSelected(it, binding.amPmSelector.value == 1)
                }
            },
            getObservableForView(binding.minutesSelector).debounceSubscribe {
                presenter?.onStartMinuteSelected(it)
            },
            getObservableForView(binding.amPmSelector).subscribe {
                presenter?.onAmPmSwitched(it)
            }
        )
    }

    private fun setStartAlign(container: ConstraintLayout, item: Int, alignTo: Int) {
        // Copies the container's current constraints and ties item's start edge to alignTo's start
        // edge with zero margin. Applying the copy back lines the time panel up with the chosen
        // measure view.
        ConstraintSet().apply {
            clone(container)
            connect(
                item,
                ConstraintSet.START,
                alignTo,
                ConstraintSet.START,
                0)
        }.also {
            it.applyTo(container)
        }
    }
}

/*
 * Shows one month as a seven-column grid of day cells and lets the user pick a day. setMonth
 * rebuilds currentMonthList, the real days of the month, from CalendarDayMapper. prepareForDisplay
 * then pads that list with days of the neighbouring months and a weekday header row, and hands it
 * to CalendarMonthAdapter. Taps in the adapter, setDay and setMonthDay change the isSelected flags
 * on these same entry objects and report the chosen entry through OnDaySelectedListener. The
 * month-click ripple and the unavailable-until-today flag are applied only on the next setMonth
 * call.
 */
package net.pellania.androidclient.common.calendar_view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.CalendarMonthViewBinding
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.utils.ResourceUtils

class CalendarMonthView : FrameLayout {

    private val binding: CalendarMonthViewBinding
    private val monthAdapter: CalendarMonthAdapter
    /**
     * Holds only the days of the shown month, in day order from day 1. setMonthDay indexes it by
     * day minus one, and prepareForDisplay reads its first and last entries, so it must not be
     * empty when they run.
     */
    private val currentMonthList = ArrayList<MonthDayNameEntry>()
    private var onDaySelectedListener: OnDaySelectedListener? = null
    private var onMonthClickListener: OnMonthClickListener? = null
    /**
     * Passed to CalendarDayMapper only when the list is rebuilt, so changing it has no effect
     * until setMonth gets a calendar or setDay runs.
     */
    private var isUnavailableUntilCurrentDate = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.calendar_month_view, this, true)
        // inflate attached the layout to this view, so the layout's root is child 0.
        binding = CalendarMonthViewBinding.bind(getChildAt(0))
        monthAdapter = CalendarMonthAdapter { selectedEntry ->
            currentMonthList.forEach { it.isSelected = it == selectedEntry }
            setMonth()
            onDaySelectedListener?.onDaySelected(selectedEntry)
        }
        binding.calendarMonthRv.layoutManager = GridLayoutManager(context, 7)
        binding.calendarMonthRv.adapter = monthAdapter

        binding.calendarMonthTv.setOnClickListener { onMonthClickListener?.onMonthClicked() }
        // Fills the grid with the current month at construction.
        setMonth()
    }

    fun setOnPreviousNextClickListener(onPreviousNextClickListener: OnPreviousNextClickListener) {
        // The arrows stay hidden until a listener is given. They only call that listener, so the
        // caller must call setMonth with the new month.
        binding.calendarMonthPreviousButton.visibility = View.VISIBLE
        binding.calendarMonthNextButton.visibility = View.VISIBLE
        binding.calendarMonthPreviousButton.setOnClickListener { onPreviousNextClickListener.onPrevious() }
        binding.calendarMonthNextButton.setOnClickListener { onPreviousNextClickListener.onNext() }
    }

    fun setMonth(calendarWithNeededMonthAndYear: Calendar? = null, daysWithTasks: Set<Int>? = null) {
        // With no calendar and a non-empty list, the entries and their selection are kept and only
        // the display is refreshed; daysWithTasks is then ignored.
        if (currentMonthList.isEmpty() || calendarWithNeededMonthAndYear != null) {
            currentMonthList.clear()
            currentMonthList.addAll(
                CalendarDayMapper.getMappedCalendarEntriesForMonth(
                    calendarWithNeededMonthAndYear = calendarWithNeededMonthAndYear ?: Calendar.getInstance(),
                    isUnavailableUntilCurrentDate = this.isUnavailableUntilCurrentDate,
                    daysWithTasks = daysWithTasks
                )
            )
        }

        monthAdapter.submitList(prepareForDisplay())
        val simpleMonthDateFormat = SimpleDateFormat(
            ResourceUtils.string(net.pellania.resources.R.string.calendar_month_date_format),
            Locale.getDefault()
        )
        // The title is formatted from the first day of the month, falling back to the current time
        // when the list is empty.
        binding.calendarMonthTv.text = simpleMonthDateFormat.format(currentMonthList
            .firstOrNull()?.calendarDate?.time ?: Calendar.getInstance().time)
        // The title gets a touch ripple only if a month-click listener exists at the time of this
        // call.
        if (onMonthClickListener == null)
            binding.calendarMonthTv.background = null
        else {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            binding.calendarMonthTv.setBackgroundResource(outValue.resourceId)
        }
    }

    fun setDay(calendarWithNeededDayMonthAndYear: Calendar, notifyChanges: Boolean = true) {
        // Rebuilds the month containing the given date, which also drops any earlier selection;
        // the task days already shown for that month are kept.
        setMonth(calendarWithNeededDayMonthAndYear, currentMonthList.filter {
            it.hasTasks && it.calendarDate[Calendar.YEAR] == calendarWithNeededDayMonthAndYear[Calendar.YEAR]
                    && it.calendarDate[Calendar.MONTH] == calendarWithNeededDayMonthAndYear[Calendar.MONTH]
        }.map { it.calendarDate[Calendar.DAY_OF_MONTH] }.toSet())

        clearDaySelection()
        // Used if no entry shares the day, so the listener still receives an entry.
        var collectedDateEntry: MonthDayNameEntry = currentMonthList[0]

        for (monthDayNameEntry in currentMonthList) {
            if (TimeHelper.isSameDay(monthDayNameEntry.calendarDate, calendarWithNeededDayMonthAndYear)) {
                monthDayNameEntry.isSelected = true
                collectedDateEntry = monthDayNameEntry
            } else
                monthDayNameEntry.isSelected = false
        }
        if (notifyChanges)
            onDaySelectedListener?.onDaySelected(collectedDateEntry)
    }

    fun setMonthDay(calendarDay: Int, notifyChanges: Boolean = false) {
        clearDaySelection()

        // calendarDay is 1-based, so day 15 selects index 14. A day outside the built month throws
        // IndexOutOfBoundsException.
        currentMonthList[calendarDay - 1].isSelected = true
        // Resubmits the kept list so the new selection is displayed.
        setMonth()
        if (notifyChanges)
            onDaySelectedListener?.onDaySelected(currentMonthList[calendarDay - 1])
    }


    /**
     * Only clears the flags; it does not resubmit the list to the adapter.
     */
    fun clearDaySelection() {
        currentMonthList.forEach { it.isSelected = false }
    }

    fun setOnDaySelectedListener(onDaySelectedListener: OnDaySelectedListener) {
        this.onDaySelectedListener = onDaySelectedListener
    }

    /**
     * Wraps the lambda as an OnDaySelectedListener, replacing any listener set before.
     */
    fun setOnDaySelectedListener(listenerLambda: (selectedEntry: MonthDayNameEntry) -> Unit) {
        onDaySelectedListener = object : OnDaySelectedListener {
            override fun onDaySelected(selectedEntry: MonthDayNameEntry) {
                listenerLambda(selectedEntry)
            }
        }
    }

    fun setOnMonthClickListener(onMonthClickListener: OnMonthClickListener) {
        this.onMonthClickListener = onMonthClickListener
    }

    fun setUnavailableUntilCurrentDate(isUnavailableUntilCurrentDate: Boolean) {
        this.isUnavailableUntilCurrentDate = isUnavailableUntilCurrentDate
    }

    interface OnDaySelectedListener {
        fun onDaySelected(selectedEntry: MonthDayNameEntry)
    }

    interface OnPreviousNextClickListener {
        fun onPrevious()
        fun onNext()
    }

    interface OnMonthClickListener {
        fun onMonthClicked()
    }

    private fun prepareForDisplay(): List<CalendarMonthEntry> {
        val fakeMonthNameEntryList = ArrayList<CalendarMonthEntry>()
        // Local weekday position of day 1. A value of 3 adds two leading cells from the previous
        // month.
        val fakeDaysAmountPre = CalendarDayMapper.getLocalDayOfWeek(currentMonthList.first().calendarDate)

        fakeMonthNameEntryList.addAll(currentMonthList)
        // Pad the first week with days of the previous month
        for (i in 1 until fakeDaysAmountPre) {
            // Only year, month and day are copied, so the time of day stays the current time.
            val fakeCalendarDate = Calendar.getInstance()
            fakeCalendarDate.set(
                currentMonthList.first().calendarDate.get(Calendar.YEAR),
                currentMonthList.first().calendarDate.get(Calendar.MONTH),
                currentMonthList.first().calendarDate.get(Calendar.DAY_OF_MONTH)
            )

            fakeCalendarDate.add(Calendar.DAY_OF_MONTH, -i)
            // Inserting at the front each time leaves the earliest day first: after i = 1 and 2
            // the row starts with day-2, then day-1. Padding entries keep the constructor
            // defaults, so isFromCurrentMonth is false.
            fakeMonthNameEntryList.add(0, MonthDayNameEntry(fakeCalendarDate))
        }

        // Pad the last week with days of the next month
        val fakeDaysAmountPost = 7 - CalendarDayMapper.getLocalDayOfWeek(currentMonthList.last().calendarDate)
        // If the last day falls on local weekday 5, two days of the next month are added to fill
        // the row.
        for (i in 1..fakeDaysAmountPost) {
            val fakeCalendarDate = Calendar.getInstance()
            fakeCalendarDate.set(
                currentMonthList.last().calendarDate.get(Calendar.YEAR),
                currentMonthList.last().calendarDate.get(Calendar.MONTH),
                currentMonthList.last().calendarDate.get(Calendar.DAY_OF_MONTH)
            )

            fakeCalendarDate.add(Calendar.DAY_OF_MONTH, i)
            fakeMonthNameEntryList.add(MonthDayNameEntry(fakeCalendarDate))
        }

        // Week day names header row goes first
        val dayWeekNamesEntryList = TimeHelper
            .getWeekNames(context.appComponent().systemInfo().locale)
            .map { WeekDayNameEntry(it) }
        // Header cells go at index 0, ahead of the padded days.
        fakeMonthNameEntryList.addAll(0, dayWeekNamesEntryList)
        return fakeMonthNameEntryList
    }
}

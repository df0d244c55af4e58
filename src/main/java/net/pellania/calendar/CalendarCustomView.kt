package net.pellania.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.pellania.calendar.databinding.LayoutCalendarBinding
import net.pellania.calendar.model.CalendarConstraints
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.model.CalendarDayOfWeek
import net.pellania.calendar.model.DayConstraints
import net.pellania.calendar.ui.CalendarAdapter
import net.pellania.calendar.ui.CalendarLayoutManager
import net.pellania.calendar.ui.CalendarSelectionTracker
import net.pellania.common.Consumer

/**
 * Calendar that pages through months or weeks. A header shows the current month with buttons for
 * the previous and next page; tapping the month opens month and year pickers. Days can be marked
 * as selected or active through setSelectedDays, and a tapped day becomes the focus day, which is
 * reported to the focus listener. Each time another page settles, its whole range of days is
 * reported to the period listener.
 */
class CalendarCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Whether a page holds a whole month or one week.
     */
    enum class CalendarType {
        MONTH,
        WEEK
    }

    private val binding: LayoutCalendarBinding
    private val firstDayOfWeek: Int = Calendar.getInstance().firstDayOfWeek
    private val tracker = CalendarSelectionTracker(this)
    private val layoutManager: CalendarLayoutManager

    private var calendarType: CalendarType = CalendarType.MONTH
    private var currentPosition = RecyclerView.NO_POSITION
    private var periodListener: Consumer<Period>? = null

    internal val calendarAdapter: CalendarAdapter

    init {
        orientation = VERTICAL

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
        try {
            calendarType = if (attributes.getInt(R.styleable.CalendarView_calendarType, 0) == 1) CalendarType.WEEK else CalendarType.MONTH
        } finally {
            attributes.recycle()
        }

        binding = LayoutCalendarBinding.inflate(LayoutInflater.from(context), this)

        calendarAdapter = CalendarAdapter(tracker, CalendarDayOfWeek.ofJavaDate(firstDayOfWeek), constraintsFor(calendarType))
        layoutManager = CalendarLayoutManager(this, RecyclerView.HORIZONTAL)

        binding.calendarRecyclerView.layoutManager = layoutManager
        binding.calendarRecyclerView.adapter = calendarAdapter
        binding.calendarRecyclerView.itemAnimator = null
        PagerSnapHelper().attachToRecyclerView(binding.calendarRecyclerView)
        binding.calendarRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSettled()
                }
            }
        })

        binding.weeksRecyclerView.layoutManager = GridLayoutManager(context, 7, RecyclerView.VERTICAL, false)
        binding.weeksRecyclerView.adapter = WeekAdapter(firstDayOfWeek, context)

        binding.prevPeriodButton.setOnClickListener { smoothScrollToPosition(currentPosition - 1) }
        binding.nextPeriodButton.setOnClickListener { smoothScrollToPosition(currentPosition + 1) }
        binding.selectDayButton.setOnClickListener { setPickersVisible(binding.monthSelector.visibility != View.VISIBLE) }

        initPickers()
        setPickersVisible(false)

        layoutManager.scrollTo(CalendarDate.now())
        onPageSettled(calendarAdapter.getPosition(CalendarDate.now()))
    }

    /**
     * The listener gets the current period at once and then every new one.
     */
    fun setCurrentPeriodListener(listener: Consumer<Period>) {
        periodListener = listener
        if (currentPosition != RecyclerView.NO_POSITION) {
            listener.accept(periodAt(currentPosition))
        }
    }

    fun setFocusDayListener(listener: Consumer<Calendar>) {
        tracker.setFocusDayListener(listener)
    }

    /**
     * Keys are epoch days; true marks a day as active, false as only selected.
     */
    fun setSelectedDays(days: Map<Long, Boolean>) {
        tracker.setSelectedDays(days)
    }

    /**
     * Focuses the given epoch day and shows its page.
     */
    fun setFocusDay(epochDay: Long) {
        tracker.setFocusDay(epochDay)
        scrollToDate(CalendarDate.ofEpochDay(epochDay))
    }

    /**
     * Switches between month and week pages, keeping the focus day (or the current page) in view.
     */
    fun setPeriod(type: CalendarType) {
        if (type == calendarType) {
            return
        }
        val anchor = anchorDate()
        calendarType = type
        calendarAdapter.setCalendarConstraints(constraintsFor(type))
        currentPosition = RecyclerView.NO_POSITION
        scrollToDate(anchor)
    }

    fun smoothScrollToDate(date: CalendarDate) {
        val position = calendarAdapter.getPosition(date)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        if (currentPosition != RecyclerView.NO_POSITION && Math.abs(position - currentPosition) <= 2) {
            smoothScrollToPosition(position)
        } else {
            scrollToDate(date)
        }
    }

    /**
     * Closes the month and year pickers if they are open; returns whether Back was used for it.
     */
    fun onBackPressed(): Boolean {
        if (binding.monthSelector.visibility == View.VISIBLE) {
            setPickersVisible(false)
            return true
        }
        return false
    }

    private fun constraintsFor(type: CalendarType): CalendarConstraints {
        return if (type == CalendarType.MONTH) CalendarConstraints.createForMonth()
        else CalendarConstraints.createForWeek(firstDayOfWeek)
    }

    /**
     * The focus day when it lies on the current page, otherwise today when it lies there, otherwise
     * the first day of the page's own range.
     */
    private fun anchorDate(): CalendarDate {
        if (currentPosition == RecyclerView.NO_POSITION) {
            return CalendarDate.now()
        }
        val period = calendarAdapter.getPeriod(currentPosition)
        val focus = tracker.focusDay
        if (focus != -1L) {
            val focusDate = CalendarDate.ofEpochDay(focus)
            if (period.isWithinBoundaries(focusDate)) {
                return focusDate
            }
        }
        val today = CalendarDate.now()
        return if (period.isWithinBoundaries(today)) today else period.start
    }

    private fun scrollToDate(date: CalendarDate) {
        val position = calendarAdapter.getPosition(date)
        if (position < 0 || position >= calendarAdapter.itemCount) {
            return
        }
        layoutManager.scrollTo(date)
        onPageSettled(position)
    }

    private fun smoothScrollToPosition(position: Int) {
        if (position < 0 || position >= calendarAdapter.itemCount) {
            return
        }
        binding.calendarRecyclerView.smoothScrollToPosition(position)
    }

    private fun onPageSettled() {
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION }
            ?: layoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            onPageSettled(position)
        }
    }

    private fun onPageSettled(position: Int) {
        if (position == currentPosition) {
            return
        }
        currentPosition = position
        layoutManager.findViewByPosition(position)?.requestLayout()
        val period = calendarAdapter.getPeriod(position)
        updateHeader(period)
        periodListener?.accept(periodAt(position))
    }

    /**
     * The whole range of days shown on the page, including the days of the neighbouring months
     * that fill its first and last week.
     */
    private fun periodAt(position: Int): Period {
        val period = calendarAdapter.getPeriod(position)
        return Period(
            period.getDate(0).toCalendar(),
            period.getDate(period.span - 1).toCalendar(),
            calendarType
        )
    }

    private fun updateHeader(period: DayConstraints) {
        val date = period.start
        val calendar = date.toCalendar()
        binding.selectDayButton.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(calendar.time)
        binding.monthSelector.value = date.month
        binding.yearSelector.value = date.year.coerceIn(binding.yearSelector.minValue, binding.yearSelector.maxValue)
        binding.prevPeriodButton.isEnabled = currentPosition > 0
        binding.nextPeriodButton.isEnabled = currentPosition < calendarAdapter.itemCount - 1
    }

    private fun initPickers() {
        val months = DateFormatSymbols.getInstance().months.copyOf(12).map { it ?: "" }.toTypedArray()
        binding.monthSelector.minValue = 1
        binding.monthSelector.maxValue = 12
        binding.monthSelector.displayedValues = months
        binding.monthSelector.wrapSelectorWheel = true

        binding.yearSelector.minValue = FIRST_YEAR
        binding.yearSelector.maxValue = LAST_YEAR
        binding.yearSelector.wrapSelectorWheel = false

        binding.monthSelector.setOnValueChangedListener { _, _, month ->
            scrollToDate(CalendarDate.of(binding.yearSelector.value, month, 1))
        }
        binding.yearSelector.setOnValueChangedListener { _, _, year ->
            scrollToDate(CalendarDate.of(year, binding.monthSelector.value, 1))
        }
    }

    private fun setPickersVisible(visible: Boolean) {
        val pickers = if (visible) View.VISIBLE else View.GONE
        val calendar = if (visible) View.GONE else View.VISIBLE
        binding.monthSelector.visibility = pickers
        binding.yearSelector.visibility = pickers
        binding.weeksRecyclerView.visibility = calendar
        binding.calendarRecyclerView.visibility = calendar
        binding.prevPeriodButton.visibility = calendar
        binding.nextPeriodButton.visibility = calendar
    }

    private companion object {
        // The range that CalendarConstraints pages through.
        const val FIRST_YEAR = 1922
        const val LAST_YEAR = 2122
    }
}

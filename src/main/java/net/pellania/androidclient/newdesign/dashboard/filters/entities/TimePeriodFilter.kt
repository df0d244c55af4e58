/*
 * Models a date-range filter entry whose range is a preset or a custom span. The companion
 * factories compute the start and end Calendars from the current time, and the private constructor
 * maps a stored ordinal back to a TimePeriod. Selection never changes in place: toggle passes the
 * same name, Calendar objects and period into a new instance. The Parcel constructor reads fields
 * in the exact order writeToParcel writes them, so the two must change together.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.entities

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.utils.ResourceUtils.string
import net.pellania.resources.R

class TimePeriodFilter private constructor(val name: String,
                       private val startDate: Calendar,
                       private val endDate: Calendar,
                       timePeriodInt: Int = TimePeriod.CUSTOM.ordinal,
                       isSelected: Boolean = false) : Filter(isSelected) {

    /**
     * Any ordinal outside the four presets, including CUSTOM's own, resolves to CUSTOM. The
     * mapping depends on the enum's declaration order, so reordering TimePeriod changes what
     * stored ints mean.
     */
    val timePeriod: TimePeriod = when (timePeriodInt) {
        TimePeriod.CURRENT_WEEK.ordinal -> TimePeriod.CURRENT_WEEK
        TimePeriod.PREVIOUS_WEEK.ordinal -> TimePeriod.PREVIOUS_WEEK
        TimePeriod.LAST_SEVEN_DAYS.ordinal -> TimePeriod.LAST_SEVEN_DAYS
        TimePeriod.LAST_THIRTY_DAYS.ordinal -> TimePeriod.LAST_THIRTY_DAYS
        else -> TimePeriod.CUSTOM
    }

    /**
     * True when the entry matches the factories' default state: the thirty-day preset selected,
     * and every other period unselected.
     */
    override val isInStandardPosition: Boolean
        get() = timePeriod == TimePeriod.LAST_THIRTY_DAYS && isSelected || timePeriod != TimePeriod.LAST_THIRTY_DAYS && !isSelected

    override fun isFirstAfterHeader(): Boolean = timePeriod == TimePeriod.CURRENT_WEEK

    override val headerText: String
        get() = string(R.string.time_period)


    override fun toggle() = TimePeriodFilter(name, startDate, endDate, timePeriod.ordinal, !isSelected)

    override val type: Type
        get() = Type.TIME_PERIOD

    /**
     * Formats each end as a month name in the default locale followed by the day and the year, and
     * joins the two ends with an em dash.
     */
    fun createFullDateString(): String {
        val dateFormat = SimpleDateFormat("MMMM", Locale.getDefault())
        return dateFormat.format(startDate.time) + " " + startDate[Calendar.DAY_OF_MONTH] + ", " + startDate[Calendar.YEAR] + " — " +
                dateFormat.format(endDate.time) + " " + endDate[Calendar.DAY_OF_MONTH] + ", " + endDate[Calendar.YEAR]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeInt(timePeriod.ordinal)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun isSingleVariantType() = true

    enum class TimePeriod {
        CURRENT_WEEK, PREVIOUS_WEEK, LAST_SEVEN_DAYS, LAST_THIRTY_DAYS, CUSTOM
    }

    /**
     * The casts assume the parcel holds Calendar objects at these positions, as written by
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readSerializable() as Calendar, parcel.readSerializable() as Calendar, parcel.readInt(), parcel.readInt() != 0)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimePeriodFilter> {
            override fun createFromParcel(parcel: Parcel): TimePeriodFilter {
                return TimePeriodFilter(parcel)
            }

            override fun newArray(size: Int): Array<TimePeriodFilter?> {
                return arrayOfNulls(size)
            }
        }

        fun createCurrentWeekFilter(): TimePeriodFilter {
            val endDate = TimeHelper.getCurrentWeekStart()
            // Adding 6 to the day gives the week's seventh day. A lenient Calendar carries
            // overflow past the month's end into the next month.
            endDate[Calendar.DAY_OF_MONTH] = endDate[Calendar.DAY_OF_MONTH] + 6
            val name = string(R.string.current_week)
            // The start is fetched again rather than reused, because endDate was modified above.
            return TimePeriodFilter(name, TimeHelper.getCurrentWeekStart(), endDate, TimePeriod.CURRENT_WEEK.ordinal, false)
        }

        fun createPreviousWeekFilter(): TimePeriodFilter {
            val startDate = TimeHelper.getCurrentWeekStart()
            // Seven days before this week's start through the day before it covers the whole
            // previous week. A day of month of zero or below rolls back into the prior month.
            startDate[Calendar.DAY_OF_MONTH] = startDate[Calendar.DAY_OF_MONTH] - 7
            val endDate = TimeHelper.getCurrentWeekStart()
            endDate[Calendar.DAY_OF_MONTH] = endDate[Calendar.DAY_OF_MONTH] - 1
            val name = string(R.string.previous_week)
            return TimePeriodFilter(name, startDate, endDate, TimePeriod.PREVIOUS_WEEK.ordinal, false)
        }

        fun createLastSevenDaysFilter() = createLastAmountOfDaysFilter(7, TimePeriod.LAST_SEVEN_DAYS)

        fun createLastThirtyDaysFilter() = createLastAmountOfDaysFilter(30, TimePeriod.LAST_THIRTY_DAYS)

        private fun createLastAmountOfDaysFilter(amountOfDays: Int, timePeriod: TimePeriod): TimePeriodFilter {
            val startDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            // Subtracting amountOfDays minus 1 keeps today inside the range. For 7 days with today
            // the 10th, the start is the 4th, and the 4th through the 10th is seven days.
            startDate[Calendar.DAY_OF_MONTH] = startDate[Calendar.DAY_OF_MONTH] - amountOfDays + 1
            val name = string(R.string.last_amount_of_days, amountOfDays)
            val endDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            // Only the thirty-day preset starts out selected, which is the state
            // isInStandardPosition treats as standard.
            return TimePeriodFilter(name, startDate, endDate, timePeriod.ordinal, timePeriod.ordinal == TimePeriod.LAST_THIRTY_DAYS.ordinal)
        }
    }
}

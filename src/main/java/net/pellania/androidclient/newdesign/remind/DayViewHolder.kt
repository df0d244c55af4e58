/*
 * Renders one day cell of the month calendar grid. bind hides disabled days. Other days are styled
 * in one of two ways: as tappable, with selection, today and task markers, or reset to a plain,
 * inert look. The reset matters because holders are reused for other days.
 */
package net.pellania.androidclient.newdesign.remind

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.util.Calendar
import net.pellania.androidclient.R
import net.pellania.androidclient.common.calendar_view.CalendarMonthEntry
import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils

internal class DayViewHolder(
    parent: ViewGroup,
    private val doOnClick: (MonthDayNameEntry) -> Unit
) : BaseViewHolder<CalendarMonthEntry>(
    LayoutInflater.from(parent.context).inflate(
        R.layout.vh_month_calendar_day_of_month, parent, false
    )
) {
    private val rootLayout = itemView.findViewById<FrameLayout>(
        R.id.day_of_month_layout
    )
    private val background = itemView.findViewById<View>(R.id.day_of_month_bg)
    private val nameTv = itemView.findViewById<TextView>(
        R.id.day_of_month
    )
    private val dotView = itemView.findViewById<View>(
        R.id.day_of_month_dot
    )

    override fun bind(entry: CalendarMonthEntry) {
        super.bind(entry)
        // Non-day entries leave the view as it is.
        if (entry !is MonthDayNameEntry) {
            return
        }
        // Disabled days become GONE and return before any other state is reset.
        itemView.visibility = if (entry.isEnabled) View.VISIBLE else View.GONE
        if (!entry.isEnabled) return

        nameTv.text = entry.calendarDate.get(Calendar.DAY_OF_MONTH).toString()
        // Days outside the shown month keep their number, but the text view is marked disabled.
        nameTv.isEnabled = entry.isFromCurrentMonth
        if (entry.isFromCurrentMonth && entry.isSelectable) {
            itemView.setOnClickListener { doOnClick(entry) }
            // The selected circle takes precedence over today's ring, so a selected today cell
            // shows only the circle.
            background.background = when {
                entry.isSelected -> ResourceUtils.getDrawable(net.pellania.resources.R.drawable.bg_highlighted_circle)
                entry.isToday -> ResourceUtils.getDrawable(net.pellania.resources.R.drawable.bg_ring)
                else -> null
            }

            dotView.visibility = if (entry.hasTasks) View.VISIBLE else View.GONE
            nameTv.typeface = if (entry.hasTasks) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Colour precedence is selected, then has tasks, then weekend. For example, a selected
            // weekend day with tasks is bold with a dot but uses text_primary.
            nameTv.setTextColor(
                when {
                    entry.isSelected -> ResourceUtils.getColor(net.pellania.resources.R.color.text_primary)
                    entry.hasTasks -> ResourceUtils.getColor(net.pellania.resources.R.color.primary)
                    entry.isWeekEndDay -> ResourceUtils.getColor(net.pellania.resources.R.color.text_h2)
                    else -> ResourceUtils.getColor(net.pellania.resources.R.color.text_primary)
                }
            )
        } else {
            background.background = null
            rootLayout.background = null
            dotView.visibility = View.GONE
            // The other branch's setOnClickListener made the view clickable, and clearing the
            // listener does not undo that, so clickability is turned off explicitly.
            itemView.setOnClickListener(null)
            itemView.isClickable = false
            rootLayout.isClickable = false
            nameTv.typeface = Typeface.DEFAULT
            nameTv.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.text_h4))
        }
    }
}

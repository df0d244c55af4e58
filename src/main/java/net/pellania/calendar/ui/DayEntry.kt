/*
 * Display data for one day cell: the epoch-day id, a label and two flags.
 */
package net.pellania.calendar.ui

data class DayEntry(
    val id: Long,
    val title: CharSequence,
    val isVisible: Boolean,
    val isHoliday: Boolean,
)

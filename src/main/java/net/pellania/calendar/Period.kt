package net.pellania.calendar

import java.util.Calendar

/**
 * Start and end of the range shown for the given calendar type.
 */
data class Period(
    val start: Calendar,
    val end: Calendar,
    val currentPeriod: CalendarCustomView.CalendarType
)

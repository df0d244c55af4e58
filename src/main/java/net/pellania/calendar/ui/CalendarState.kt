/*
 * Two-value enum distinguishing a MONTH state from a WEEK state.
 */
package net.pellania.calendar.ui

enum class CalendarState {

    MONTH,

    WEEK
}

/*
 * Base type for calendar list items; each reports a type for view selection.
 */
package net.pellania.androidclient.common.calendar_view

abstract class CalendarMonthEntry {
    abstract val type: Type
}

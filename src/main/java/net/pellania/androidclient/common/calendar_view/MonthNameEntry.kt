/*
 * Grid entry holding a month name, with Type.MONTH_NAME as its kind.
 */
package net.pellania.androidclient.common.calendar_view

data class MonthNameEntry(
    val monthName: String
): CalendarMonthEntry(){
    override val type: Type = Type.MONTH_NAME
}

/*
 * Base of every row in the month grid. Its type picks the row's view holder.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

abstract class ChooseMonthEntry {
    abstract val type: Type
}

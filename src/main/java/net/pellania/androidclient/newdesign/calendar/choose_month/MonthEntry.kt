/*
 * A grid row holding a zero-based Calendar month and its year.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

class MonthEntry(val month: Int, val year: Int) : ChooseMonthEntry() {
    override val type: Type
        get() = Type.MONTH
}

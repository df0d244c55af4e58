/*
 * Splits the month-and-year picker into a presenter, which holds the shown year and handles input,
 * and a view, which only renders and closes.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

interface ChooseMonthAndYearContract {
    interface Presenter {
        fun onMonthChosen(monthEntry: MonthEntry)
        fun onPreviousYear()
        fun onNextYear()
        fun onClose()

        fun onViewReady()
    }

    interface View {
        fun showMonths(monthEntries: List<ChooseMonthEntry>)
        fun setYear(year: String)
        fun close()
    }
}

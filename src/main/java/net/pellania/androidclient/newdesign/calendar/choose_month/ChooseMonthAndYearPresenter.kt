/*
 * Keeps the year the picker shows and answers the dialog's input. Paging moves that year by one
 * and rebuilds the twelve month entries. Picking a month turns it into a Calendar on the first of
 * that month, hands it to the boundary and closes the view. The presenter is built through Factory
 * so that ViewModelProvider can create it with its constructor arguments.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import net.pellania.androidclient.newdesign.calendar.main.CalendarContract
import net.pellania.androidclient.service.CacheController

class ChooseMonthAndYearPresenter(private val boundary: CalendarContract.Boundary,
                                  private val view: ChooseMonthAndYearContract.View,
                                  private val userId: Int,
                                  private val formId: Long,
                                  private val cacheController: CacheController,
                                  currentDate: Calendar)
    : ViewModel(), ChooseMonthAndYearContract.Presenter {

    private var currentYear: Int

    init {
        val dateFormat = SimpleDateFormat("yyyy", Locale.getDefault())
        // Formatting with yyyy and parsing the result gives the calendar's year as a plain number.
        currentYear = dateFormat.format(currentDate.time).toInt()
        view.setYear(currentYear.toString())
    }

    override fun onMonthChosen(monthEntry: MonthEntry) {
        val resultDate = Calendar.getInstance()
        // Only year, month and day are set, so the time of day stays at the moment this runs.
        resultDate.set(monthEntry.year, monthEntry.month, 1)
        boundary.onDateChanged(resultDate)
        view.close()
    }

    override fun onPreviousYear() {
        currentYear--
        view.setYear(currentYear.toString())
        view.showMonths(createMonthsList())
    }

    override fun onNextYear() {
        currentYear++
        view.setYear(currentYear.toString())
        view.showMonths(createMonthsList())
    }

    override fun onClose() {
        view.close()
    }

    override fun onViewReady() {
        // A year of 0 is replaced by the device's current year.
        if (currentYear == 0) {
            val dateFormat = SimpleDateFormat("yyyy", Locale.getDefault())
            currentYear = dateFormat.format(Date()).toInt()
        }
        view.setYear(currentYear.toString())
        view.showMonths(createMonthsList())
    }

    private fun createMonthsList(): List<ChooseMonthEntry> {
        val list = mutableListOf<ChooseMonthEntry>()
        // Builds twelve entries, months 0 to 11 in Calendar's numbering, all carrying the same
        // shown year.
        for (i in 0..11) {
            list.add(MonthEntry(i, currentYear))
        }
        return list
    }

    class Factory(private val boundary: CalendarContract.Boundary,
                  private val currentDate: Calendar,
                  private val view: ChooseMonthAndYearContract.View,
                  private val userId: Int,
                  private val formId: Long,
                  private val cacheController: CacheController)
        : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                // The cast is unchecked. It holds because this branch only runs when the requested
                // class can take a presenter.
                modelClass.isAssignableFrom(ChooseMonthAndYearPresenter::class.java) ->
                    ChooseMonthAndYearPresenter(boundary, view, userId, formId, cacheController, currentDate) as T
                else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}

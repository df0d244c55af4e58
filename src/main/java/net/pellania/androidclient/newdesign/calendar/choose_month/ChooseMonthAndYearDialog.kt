/*
 * Hosts the month-and-year picker as a bottom sheet. The caller supplies its dependencies through
 * newInstance. onViewCreated then builds the presenter through its factory, wires the four-column
 * month grid and the year and close buttons to it, and asks it to fill the screen. The presenter
 * calls back through setYear, showMonths and close, and a chosen month leaves through the
 * boundary.
 */
package net.pellania.androidclient.newdesign.calendar.choose_month

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Calendar

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.calendar.main.CalendarContract
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager

class ChooseMonthAndYearDialog : DialogFragment(), ChooseMonthAndYearContract.View {
    private var userId: Int = 0
    private var formId: Long = 0

    private lateinit var connectionManager: ConnectionManager
    private lateinit var cacheController: CacheController
    /**
     * Nullable, unlike the other dependencies, so that a dialog built without newInstance can be
     * detected and closed. One such dialog is an instance the system recreates with the
     * no-argument constructor.
     */
    private var boundary: CalendarContract.Boundary? = null
    private lateinit var monthsAdapter: CalendarChooseMonthAdapter
    private lateinit var presenter: ChooseMonthAndYearContract.Presenter
    private lateinit var currentDate: Calendar

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_choose_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a boundary nothing is wired up, and onResume then cancels the dialog.
        if (boundary == null)
            return

        val factory = ChooseMonthAndYearPresenter.Factory(boundary!!, currentDate, this, userId, formId, cacheController)
        // The presenter's init calls setYear, which uses requireView, so the presenter can only be
        // built once the view exists.
        presenter = ViewModelProvider(this, factory).get(ChooseMonthAndYearPresenter::class.java)

        monthsAdapter = CalendarChooseMonthAdapter(doOnMonthDayClick = { monthDay ->
            presenter.onMonthChosen(monthDay)
        })

        // Four columns lay the twelve months out as three rows.
        requireView().findViewById<RecyclerView>(R.id.fragment_calendar_choose_month_rv).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.fragment_calendar_choose_month_rv).adapter = monthsAdapter

        requireView().findViewById<ImageButton>(R.id.fragment_calendar_choose_month_previous_button).setOnClickListener {
            presenter.onPreviousYear()
        }
        requireView().findViewById<ImageButton>(R.id.fragment_calendar_choose_month_next_button).setOnClickListener {
            presenter.onNextYear()
        }
        requireView().findViewById<ImageButton>(R.id.fragment_calendar_choose_month_close_button).setOnClickListener {
            presenter.onClose()
        }

        // This call must come last. It calls showMonths, which uses monthsAdapter, and that
        // lateinit would throw if it were still unset.
        presenter.onViewReady()
    }

    override fun onResume() {
        super.onResume()
        if (boundary == null)
            // Cancelling dismisses the sheet, so the unwired layout is not left on screen.
            dialog?.cancel()
    }

    override fun setYear(year: String) {
        requireView().findViewById<TextView>(R.id.fragment_calendar_choose_month_year_tv).text = year
    }

    override fun showMonths(monthEntries: List<ChooseMonthEntry>) {
        monthsAdapter.submitList(monthEntries)
    }

    override fun close() {
        dialog?.cancel()
    }

    companion object {
        /**
         * Fields are assigned directly rather than put in fragment arguments, so they last only as
         * long as this instance.
         */
        fun newInstance(userId: Int = 0,
                        formId: Long = 0,
                        cacheController: CacheController,
                        connectionManager: ConnectionManager,
                        boundary: CalendarContract.Boundary,
                        currentDate: Calendar): ChooseMonthAndYearDialog {
            val result = ChooseMonthAndYearDialog()
            result.userId = userId
            result.formId = formId
            result.connectionManager = connectionManager
            result.cacheController = cacheController
            result.boundary = boundary
            result.currentDate = currentDate
            return result
        }
    }
}

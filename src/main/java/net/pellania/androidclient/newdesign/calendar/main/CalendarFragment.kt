/*
 * Hosts the calendar screen: it inflates the layout, gets a CalendarPresenter from
 * ViewModelProvider, attaches itself with onViewReady and turns clicks into presenter calls. The
 * presenter answers through the View methods, which update the header, title and loading bar or
 * open dialogs and other fragments. At most one sub-view is held: showTimeSpan creates it, setDate
 * forwards dates to it and onDestroyView releases it. The form id travels in the arguments bundle
 * under FORM_ID_KEY.
 */
package net.pellania.androidclient.newdesign.calendar.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.P
import net.pellania.androidclient.R
import net.pellania.androidclient.common.calendar_view.CalendarMonthView
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.newdesign.calendar.choose_month.ChooseMonthAndYearDialog
import net.pellania.androidclient.newdesign.calendar.month.MonthView
import net.pellania.androidclient.utils.FragmentUtils

class CalendarFragment: BaseFragmentNd(), CalendarContract.View {
    //region fields
    private lateinit var presenter: CalendarContract.Presenter
    /**
     * Header text showing the year and month; null until onViewCreated finds it.
     */
    private var dateTV: TextView? = null
    /**
     * The active time-span sub-view; null until showTimeSpan builds one and again after
     * onDestroyView.
     */
    private var currentSubView: CalendarContract.SubView? = null
    //endregion

    companion object {
        private const val FORM_ID_KEY = "FORM_ID_KEY"

        /**
         * @param formId - для какой формы происходит просмотр задач
         */
        @JvmStatic
        fun newInstance(userId: Int, formId: Long) = CalendarFragment().apply {
            setUserID(userId)

            // Storing the form id in the arguments keeps it across fragment recreation;
            // requireArguments() throws IllegalStateException if no bundle is attached at this
            // point.
            requireArguments().putLong(FORM_ID_KEY, formId)
        }
    }

    //region Fragment overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null means no view is created, so onViewCreated does not run and the presenter
        // is never attached.
        if(cacheIsNotInitialized()) return null

        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dateTV = requireView().findViewById(R.id.fragment_calendar_date_tv)

        // ViewModelProvider keeps the same CalendarPresenter across configuration changes, so its
        // current date survives while views are rebuilt; the factory arguments matter only on
        // first creation.
        presenter = ViewModelProvider(
            this,
            CalendarPresenter.Factory(
                getUserID(),
                requireArguments().getLong(FORM_ID_KEY),
                cc()
            )
        ).get(CalendarPresenter::class.java)
        // Attaching makes the presenter push the date, title and month sub-view at once, so dateTV
        // must be found before this call.
        presenter.onViewReady(this)

        requireView().findViewById<LinearLayout>(R.id.fragment_calendar_top_layout)
            .setOnClickListener {
                presenter.onChooseMonthAndYearClicked()
            }

        requireView().findViewById<ImageButton>(R.id.fragment_calendar_back_button)
            .setOnClickListener { presenter.onCloseClicked() }

        requireView().findViewById<FloatingActionButton>(R.id.fragment_calendar_new_form_fab)
            .setOnClickListener { presenter.onNewFormClicked() }

        requireView().findViewById<ImageButton>(R.id.fragment_calendar_choose_type_button)
            .setOnClickListener { v ->
                PopupMenu(
                    v.context,
                    requireView().findViewById(R.id.fragment_calendar_choose_type_button)
                ).apply menu@{
                    inflate(R.menu.calendar_time_span_type_menu)

                    // Handled items return true to consume the click; any other id returns false
                    // so the menu treats it as unhandled.
                    setOnMenuItemClickListener { item ->
                        when(item?.itemId) {
                            R.id.calendar_time_span_day -> presenter.onTimeSpanTypeChanged(CalendarContract.TimeSpanType.DAY)
                            R.id.calendar_time_span_month -> presenter.onTimeSpanTypeChanged(CalendarContract.TimeSpanType.MONTH)
                            R.id.calendar_time_span_today -> presenter.onTimeSpanTypeChanged(CalendarContract.TimeSpanType.TODAY)
                            R.id.calendar_time_span_week -> presenter.onTimeSpanTypeChanged(CalendarContract.TimeSpanType.WEEK)
                            else -> return@setOnMenuItemClickListener false
                        }

                        true
                    }

                    show()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Lets the active sub-view release its resources when the fragment's views go away; the
        // sub-view reference is then cleared so a new view gets a new sub-view.
        currentSubView?.onDestroy()
        currentSubView = null
    }
    //endregion

    //region View overrides
    override fun startNewFormCreation() {
        FragmentUtils.openCreateFormFragment(
            getUserID(),
            requireArguments().getLong(FORM_ID_KEY).toInt(),
            fragmentManager,
            cc()
        )
    }

    override fun setDate(calendar: Calendar) {
        // The pattern gives the year followed by the short month name in the device locale.
        val sdf = SimpleDateFormat("yyyy MMM", Locale.getDefault())
        dateTV?.text = sdf.format(calendar.time)
        // On the first call from onViewReady no sub-view exists yet; the month view gets the date
        // through its constructor instead.
        currentSubView?.setDate(calendar)
    }

    override fun setFormTitle(form: Form) {
        // A form without a name shows an empty title.
        requireView().findViewById<TextView>(R.id.fragment_calendar_title_tv).text = form.name ?: ""
    }

    override fun showTimeSpan(currentDate: Calendar, type: CalendarContract.TimeSpanType) {
        when (type) {
            CalendarContract.TimeSpanType.MONTH -> {
                // Returns early when a month view is already active, so choosing MONTH again
                // neither rebuilds it nor replaces its listener.
                if(currentSubView?.let { it is MonthView } == true) return

                requireView().findViewById<CalendarMonthView>(R.id.fragment_calendar_month_view)
                    .setOnMonthClickListener {
                        presenter.onChooseMonthAndYearClicked()
                    }


                // The cast to Boundary holds because the ViewModel obtained in onViewCreated is a
                // CalendarPresenter, which implements Boundary.
                currentSubView = MonthView(
                    requireView().findViewById(R.id.fragment_calendar_month_view),
                    requireView().findViewById(R.id.fragment_calendar_tasks_rv),
                    requireView().findViewById(R.id.fragment_calendar_no_tasks_tv),
                    requireView().findViewById(R.id.fragment_calendar_pb),
                    currentDate,
                    getUserID(),
                    requireArguments().getLong(FORM_ID_KEY),
                    cc(),
                    P.cm(),
                    presenter as CalendarContract.Boundary
                )
            }
        }
    }

    override fun showChooseMonthAndYear(currentDate: Calendar) {
        // Showing a dialog after the state is saved would commit a fragment transaction that
        // Android rejects with IllegalStateException, so the request is dropped instead.
        if(fragmentManager == null || isStateSaved()) return

        ChooseMonthAndYearDialog.newInstance(
            getUserID(),
            requireArguments().getLong(FORM_ID_KEY),
            cc(),
            P.cm(),
            presenter as CalendarContract.Boundary,
            currentDate
        ).show(parentFragmentManager, null)
    }

    override fun openTask(taskId: Int) {
        // As with the dialog, navigation is skipped once state is saved, so a click then does
        // nothing.
        if(!isStateSaved) FragmentUtils.openTaskFragmentNd(getUserID(), taskId, parentFragmentManager)
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.fragment_calendar_pb).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.fragment_calendar_pb).visibility = View.GONE
    }

    override fun close() {
        requireActivity().onBackPressed()
    }
    //endregion
}

package net.pellania.androidclient.newdesign.calendar

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.Period
import net.pellania.calendar.model.CalendarDate
import net.pellania.calendar.toCalendar
import net.pellania.common.core.account.AccountKey

/**
 * Drives a calendar screen (the Calendar tab and a form's calendar): the period the calendar view
 * shows is loaded through the interactor, the days with tasks are marked, the focused day's tasks
 * are listed, and the filter narrows both. Task events of the account reach the interactor, which
 * updates the loaded days.
 */
class CalendarPresenter(
    accountKey: AccountKey,
    private val interactor: CalendarInteractor,
    calendarFilter: CalendarFilter?,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster,
    private var period: CalendarCustomView.CalendarType = CalendarCustomView.CalendarType.MONTH
) : PresenterWithReceiver<CalendarPresenter.View>(accountKey, broadcaster) {

    interface View : MvpContract.View {
        fun setTaskHeaders(headers: List<TaskHeader>)
        fun setSelectedDays(selectedDays: Map<Long, Boolean>)
        fun openFilterMenu(calendarFilter: CalendarFilter)
        fun setFilterState(filterIsChanged: Boolean)
        fun setPeriod(period: CalendarCustomView.CalendarType)
        fun smoothScrollTo(month: Int, year: Int)
    }

    /** The subscriptions of the attached view; they end when the view is cleared. */
    private val viewDisposables = CompositeDisposable()

    init {
        calendarFilter?.let { interactor.setFilter(it) }
    }

    /** Local midnight of the focused day. */
    val focusDateTimestamp: Long
        get() = CalendarDate.ofEpochDay(interactor.focusDay).toCalendar().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        view.setPeriod(period)
        view.setFilterState(interactor.calendarFilter != CalendarFilter.defaultFilter)
        viewDisposables.add(interactor.tasksObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mView?.setTaskHeaders(it) })
        viewDisposables.add(interactor.selectedTasksObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mView?.setSelectedDays(it) })
    }

    override fun onViewCleared() {
        viewDisposables.clear()
        super.onViewCleared()
    }

    override fun onDestroy() {
        viewDisposables.dispose()
        interactor.onDestroy()
        super.onDestroy()
    }

    /** Reloads the loaded period from the cache and the server. */
    fun updateCalendar() {
        interactor.updateDays()
    }

    /** The calendar view shows another period (scrolled or switched between week and month). */
    fun onPeriodChanged(period: Period) {
        this.period = period.currentPeriod
        interactor.setPeriod(period.start, period.end, period.currentPeriod)
    }

    /** The focused day changed; dayOfEpoch counts days from 1970-01-01. */
    fun onDayChanged(dayOfEpoch: Long) {
        interactor.focusDay = dayOfEpoch
    }

    fun onTogglePeriodBtnClick() {
        period = if (period == CalendarCustomView.CalendarType.MONTH) CalendarCustomView.CalendarType.WEEK
        else CalendarCustomView.CalendarType.MONTH
        mView?.setPeriod(period)
    }

    fun onFilterMenuClick() {
        mView?.openFilterMenu(interactor.calendarFilter)
    }

    fun onFilterChanged(filter: CalendarFilter) {
        interactor.setFilter(filter)
        mView?.setFilterState(filter != CalendarFilter.defaultFilter)
    }

    override fun getIntentFilterActions(): Array<String> = arrayOf(
        Broadcaster.SBT_TASK_CREATED,
        Broadcaster.SBT_TASK_UPDATED,
        Broadcaster.SBT_TASK_DELETED,
        Broadcaster.SBT_TASK_NOTE_ADDED,
        Broadcaster.SBT_UPDATE_TASK_LIST,
        Broadcaster.SBT_GOT_SYNC
    )

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            Broadcaster.SBT_UPDATE_TASK_LIST, Broadcaster.SBT_GOT_SYNC -> interactor.updateDays()
            Broadcaster.SBT_TASK_UPDATED -> {
                // An update names the tasks by their new ids (a created task gets its server id).
                intent.getLongArrayExtra("newIds")?.forEach { interactor.onNewEvent(it) }
            }
            else -> {
                val taskId = Broadcaster.getUpdatedTaskIdFromEvent(intent)
                if (taskId != 0L) interactor.onNewEvent(taskId)
            }
        }
    }

    class Factory(
        private val accountKey: AccountKey,
        private val interactor: CalendarInteractor,
        private val calendarFilter: CalendarFilter?,
        private val systemInfo: SystemInfo,
        private val broadcaster: Broadcaster,
        private val period: CalendarCustomView.CalendarType = CalendarCustomView.CalendarType.MONTH
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(CalendarPresenter::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return CalendarPresenter(accountKey, interactor, calendarFilter, systemInfo, broadcaster, period) as T
            }
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
    }
}

/*
 * Keeps an in-memory calendar of task headers for a loaded date window and publishes two views of
 * it through Rx subjects: a map of marked days, and the sorted, filtered header list for the
 * focused day. setPeriod pads the requested range and calls updateDays. updateDays fills the maps
 * from the local task list calculator first, then replaces them with the server result and its
 * meetings. Single task changes come in through onNewEvent, are batched by a debounce and merged
 * into the same maps by onNewEvents. Filter and focusDay changes re-run filterSelectedDays and
 * filterAndShow over this shared state.
 */
package net.pellania.androidclient.newdesign.calendar

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.toCalendar
import net.pellania.androidclient.service.CacheController
import net.pellania.calendar.CalendarCustomView
import net.pellania.calendar.model.CalendarDate
import net.pellania.common.TimeUtils

/**
 * The Rx callbacks that change this state are delivered on the main thread, and onDestroy must be
 * called to end both subscriptions.
 */
class CalendarInteractor @Inject constructor(
    private val cc: CacheController,
    private val getCalendarUseCase: GetCalendarUseCase,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory,
) {

    /**
     * Each header in an onNewEvents batch gets exactly one of these outcomes.
     */
    companion object {
        private const val UPDATE_ACTION_SCIP = 0 //кейс не угодил фильтру

        private const val UPDATE_ACTION_ADD = 1 //добавили в новый общий список

        private const val UPDATE_ACTION_REMOVE = 2 //удалили из общего списка

        private const val UPDATE_ACTION_UPDATE = 3 //обновили в общем списке
    }

    /**
     * Only one server request is kept; updateDays disposes the previous one first, so a late
     * answer for an old window cannot overwrite newer maps.
     */
    private var getCalendarDisposable: Disposable? = null
    /**
     * Day of epoch to (taskId to header), holding non-reminder headers only. applyHeaders rebuilds
     * it whole and onNewEvents patches it per task.
     */
    private var dateHash: MutableMap<Long, MutableMap<Long, TaskHeader>> = hashMapOf()
    private var taskHash: MutableMap<Long, TaskHeader> = hashMapOf() //для быстрого сравнения событий об изменении. Фактически находимся в 2е2 евент(задачу ссылку на которую присылает сервер)  - обычная задча
    /**
     * Meetings from the last successful server answer. They are kept apart from dateHash, so
     * onNewEvents never adds or removes them.
     */
    private var meetingDays: Map<Long, Map<Long, TaskHeader>> = hashMapOf()
    /**
     * Sorted but unfiltered list for the focus day, so setFilter can refilter without rebuilding
     * it.
     */
    private var currentHeaders = listOf<TaskHeader>()
    /**
     * Window bounds in milliseconds and as days of epoch. All stay -1 until setPeriod first runs.
     */
    private var currentStart: Long = -1
    private var currentStartDateOfEpoch: Long = -1
    private var currentEnd: Long = -1
    private var currentEndDateOfEpoch: Long = -1

    /**
     * Behavior subjects replay their last value, so a new subscriber gets the current marks and
     * list at once.
     */
    private val selectedDaysSubject = BehaviorSubject.createDefault<Map<Long, Boolean>>(emptyMap())
    private val taskListSubject = BehaviorSubject.createDefault<List<TaskHeader>>(listOf())
    /**
     * No default value: it only carries raw task ids pushed by onNewEvent into the debounced
     * batch.
     */
    private val updateSubject = BehaviorSubject.create<Long>()

    val calendarFilter: CalendarFilter
        get() = filter
    /**
     * Setting the same day does nothing. Any other day rebuilds the list from that day's tasks
     * plus its meetings, without the window check the other refresh paths use.
     */
    var focusDay = CalendarDate.now().toEpochDay()
        set(value) {
            if (field == value) return

            field = value
            //В дне событий далее обычные задачи и встречи мержим
            filterAndShow((dateHash[field]?.values ?: emptyList()) + (meetingDays[field]?.values ?: emptyList()))
        }

    private var filter = CalendarFilter.defaultFilter
    private val updateDisposable: Disposable

    val selectedTasksObservable: Observable<Map<Long, Boolean>>
        get() {
            return selectedDaysSubject
        }

    val tasksObservable: Observable<List<TaskHeader>>
        get() {
            return taskListSubject
        }

    fun getCurrentHeaders(): List<TaskHeader> = taskListSubject.value ?: emptyList()

    val selectedTasks: Map<Long, Boolean>
        get() = selectedDaysSubject.value ?: emptyMap()

    init {
        // Ids are grouped into one list per 500 ms pause and processed on the main thread. Errors
        // are swallowed by the empty handler.
        updateDisposable = updateSubject
            .compose(bufferDebounce(500, TimeUnit.MILLISECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onNewEvents(it)
            }) {}
    }
    //почему по пачке? может запрос надо чаще?
    internal fun onNewEvents(taskIds: List<Long>) {
        // An empty batch changes nothing and triggers no refresh.
        if (taskIds.isEmpty()) return

        // Duplicate ids in one batch collapse here, so each task is handled once. Temporary ids
        // are then resolved through the cache.
        val tempTaskIds = taskIds.toSet()
        val taskIdsResolved = tempTaskIds.map { taskId ->
            cc.getTaskIdByTempId(taskId)
        }
        // UTC calendars over the padded window, for the day-range check below.
        val start = TimeHelper.getCalendarUTC().apply { timeInMillis = currentStart }
        val end = TimeHelper.getCalendarUTC().apply { timeInMillis = currentEnd }
        val taskCalculator = taskCalculatorFactory.create()

        val taskHeaders = taskIdsResolved.map { taskId ->
            taskCalculator.createTaskHeader(taskId)
        }

        var actionsApplied = false

        // добавляем/обновляем только в те дни, которые покрыты диапазоном,
        // не интересуемся средним интервалом
        for (taskHeader in taskHeaders) {
            // Date fallback order: due, then dueDate, then scheduleDate, then scheduleDateTime.
            val due = when {
                taskHeader.due != null -> taskHeader.due
                taskHeader.dueDate != null -> taskHeader.dueDate
                taskHeader.scheduleDate != null -> taskHeader.scheduleDate
                else -> taskHeader.scheduleDateTime
            }

            // Only the window and the form filter decide membership here. The category and list
            // filters are applied later, when days are marked and lists shown.
            val headerIsAppropriateThePeriod =
                TimeHelper.isBetweenDay(
                    start,
                    end,
                    due
                ) && applyFormFilter(taskHeader)

            // The shown header may be stored under the task's temporary id or its resolved id, so
            // both keys are tried.
            val tempTaskId = cc.getTempIdByTaskId(taskHeader.taskId)
            val uiHeader = taskHash[tempTaskId] ?: taskHash[taskHeader.taskId]

            // Outcomes: not shown and fits gives ADD; not shown and does not fit gives skip; shown
            // and does not fit gives REMOVE; shown, fits and changed gives UPDATE; otherwise skip.
            val action = if (uiHeader == null) {
                if (headerIsAppropriateThePeriod)
                    UPDATE_ACTION_ADD
                else
                    UPDATE_ACTION_SCIP
            } else {
                if (!headerIsAppropriateThePeriod)
                    UPDATE_ACTION_REMOVE
                else if (hasChanges(taskHeader, uiHeader)) {
                    UPDATE_ACTION_UPDATE
                } else
                    UPDATE_ACTION_SCIP
            }

            // удаление
            if ((action == UPDATE_ACTION_REMOVE || action == UPDATE_ACTION_UPDATE) && uiHeader != null) {
                // The old entry is removed from the day of its old timestamp. A task moved from
                // day 5 to day 7 therefore leaves day 5 before it is added to day 7.
                val dayOfEpoch = TimeUtils.getDayOfEpoch(uiHeader.getDateTimeStamp())
                dateHash[dayOfEpoch]?.remove(uiHeader.taskId)
                taskHash.remove(uiHeader.taskId)
            }

            // добавление
            if (action == UPDATE_ACTION_ADD || action == UPDATE_ACTION_UPDATE) {
                // в одном дне может быть много задач, поэтому HashMap
                val dayOfEpoch = TimeUtils.getDayOfEpoch(taskHeader.getDateTimeStamp())
                val eventsForDay = dateHash.getOrPut(dayOfEpoch) { hashMapOf() }

                eventsForDay[taskHeader.taskId] = taskHeader
                taskHash[taskHeader.taskId] = taskHeader
            }

            if (action != UPDATE_ACTION_SCIP)
                actionsApplied = true
        }

        // Marks and the focus list are rebuilt only when at least one header changed. The list is
        // rebuilt only when the focus day lies inside the window.
        if (actionsApplied) {
            filterSelectedDays()
            if (focusDay in currentStartDateOfEpoch..currentEndDateOfEpoch) {
                filterAndShow((dateHash[focusDay]?.values ?: emptyList()) + (meetingDays[focusDay]?.values ?: emptyList()))
            }
        }
    }

    //фильтрация дней в периоде uncompleted, owner, executor
    fun updateDays() {
        // Local data is shown at once, filtered by form, and is replaced when the server answers.
        val taskListCalculator = taskListCalculatorFactory.create()
        val reminders = taskListCalculator.getDaysWithTasks(
            currentStart,
            currentEnd
        )

        applyHeaders(filterByForm(reminders))

        getCalendarDisposable?.dispose()
        // The form filter fields go to the server, which is why setFilter reloads when forms or
        // showAllTasks change.
        getCalendarDisposable = getCalendarUseCase.getCalendar(
            currentStart,
            currentEnd,
            filter.forms.filterIdsSet.toList(),
            filter.showAllTasks,
            filter.forms.withoutProjectMode,
            filter.forms.selectAllMode
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when(it) {
                    is RestCallback.Success -> {
                        val taskListCalculator = taskListCalculatorFactory.create()
                        val headers = taskListCalculator.taskIdsToTaskHeaders(it.data?.taskHeaders ?: emptyList())
                        // meetingDays is replaced before applyHeaders runs, because applyHeaders
                        // reads it when marking days and building the focus list.
                        meetingDays = it.data?.meetings?.let { meetings ->
                            val map = hashMapOf<Long, MutableMap<Long, TaskHeader>>()
                            meetings
                                .filter { meeting -> meeting.duration!=0&&meeting.taskId!=0L&&meeting.date!=0L&&meeting.meetingType!=0}
                                .forEach { meeting ->
                                val index =  TimeUtils.getDayOfEpoch(meeting.date)
                                // The inner map is keyed by taskId. A second meeting of the same
                                // task on the same day replaces the first.
                                map.getOrPut(index) { hashMapOf() }.apply {
                                   val timestamp = toCalendar(meeting.date) !!
                                   val taskHeader = taskListCalculator.taskCalculator.createTaskHeader(meeting.taskId)
                                   // A copy of the task header moved to the meeting date and
                                   // flagged isMeeting. The same task can therefore appear on
                                   // several days.
                                   val headerMeeting = taskHeader.copy(due = timestamp, dueDate = timestamp, isMeeting = true, duration = meeting.duration)
                                   put(headerMeeting.taskId, headerMeeting)
                               }
                            }
                            map
                        } ?: hashMapOf()
                        applyHeaders(headers)
                    }
                    is RestCallback.Error -> {
                        //todo show error
                    }
                    is RestCallback.Loading -> {
                        //todo show loader
                    }
                }
            }) { err: Throwable ->
                err.printStackTrace()
            }
    }

    /**
     * Reloading is skipped when the loaded window strictly contains the new range. Otherwise the
     * range is padded on both sides: 42 days for WEEK and 35 for other types. For example, a
     * 30-day range in a non-WEEK view loads 30 + 2 × 35 = 100 days.
     */
    fun setPeriod(startDate: Calendar, endDate: Calendar, type: CalendarCustomView.CalendarType) {
        if (currentStart < startDate.timeInMillis &&
            currentEnd > endDate.timeInMillis
        ) return

        val dayCount = if (type == CalendarCustomView.CalendarType.WEEK) 42 else 35
        // The L makes the product Long. 42 × 86,400,000 = 3,628,800,000 would not fit in an Int.
        val dayMillis = 1000 * 60 * 60 * 24L
        val start = startDate.timeInMillis - dayCount * dayMillis
        val end = endDate.timeInMillis + dayCount * dayMillis

        currentStart = start
        currentStartDateOfEpoch = TimeUtils.getDayOfEpoch(currentStart)

        currentEnd = end
        currentEndDateOfEpoch = TimeUtils.getDayOfEpoch(currentEnd)

        updateDays()
    }

    /**
     * Only these four fields count as a change. An update that touches other fields is skipped.
     */
    private fun hasChanges(header1: TaskHeader, header2: TaskHeader): Boolean {
        return header1.taskId != header2.taskId
                || header1.getDateTimeStamp() != header2.getDateTimeStamp()
                || header1.duration != header2.duration
                || header1.taskSubject != header2.taskSubject
    }

    /**
     * A header counts as a reminder when either schedule field is set. Such headers are dropped.
     */
    private fun removeReminders(taskHeaders: List<TaskHeader>) : List<TaskHeader> {
        return taskHeaders.filter { it.scheduleDate == null && it.scheduleDateTime == null }
    }

    /**
     * New maps are built first and then swapped in whole. Readers therefore never see a
     * half-filled map.
     */
    private fun applyHeaders(taskHeaders: List<TaskHeader>) {
        val newDateHash = hashMapOf<Long, MutableMap<Long, TaskHeader>>()
        val newTaskHash = hashMapOf<Long, TaskHeader>()

        // из всех тасков отсекаем ремы, там тяжелы и пофик
        val headersWithoutReminders = removeReminders(taskHeaders)
        headersWithoutReminders.forEach { header ->
            newTaskHash[header.taskId] = header
            // If two headers share a taskId, the later one wins in both maps.
            val dayOfEpoch = TimeUtils.getDayOfEpoch(header.getDateTimeStamp())

            newDateHash.getOrPut(dayOfEpoch) {
                hashMapOf()
            }[header.taskId] = header
        }

        dateHash = newDateHash
        taskHash = newTaskHash

        filterSelectedDays()
        if (focusDay in currentStartDateOfEpoch..currentEndDateOfEpoch) {
            filterAndShow((newDateHash[focusDay]?.values ?: emptyList()) + (meetingDays[focusDay]?.values ?: emptyList()))
        }
    }

    private fun filterSelectedDays() {
        val filteredDaysHeaders = hashMapOf<Long, MutableList<TaskHeader>>()

        // Each day keeps only headers that pass both the list and category filters. Days left
        // empty get no mark.
        dateHash.forEach { (day, headers) ->
            filterByCategory(
                filterByLists(
                    headers.values
                )
            ).also {
                if (it.isNotEmpty()) {
                    filteredDaysHeaders[day] = it.toMutableList() //тип задач СТАТИСТИКА ПЕРВОЕ СОБЫТИЕ В ГРУППЕ задача, ремайндер, встреча
                }
            }
        }
        //Встречи: Записываем Показываем event'ы
        //Встречи отмеченные как рабочие отметки: рисуем событие, в группе
        meetingDays.forEach { (day, headers) ->
            val meetingHeaders = filterByCategory(
                filterByLists(
                    headers.values
                )
            )
            if(meetingHeaders.isNotEmpty()) {
                // A day's meetings are appended after its tasks, or they form the day's entry when
                // there are no tasks.
                if (filteredDaysHeaders.containsKey(day)) {
                    filteredDaysHeaders.get(day)?.addAll(meetingHeaders)
                } else {
                    filteredDaysHeaders[day] = meetingHeaders.toMutableList()
                }
            }
        }
        //Напоминание - Событие -  рисуем событие, в группе
        //Напоминание +  Событие - рисуем событие

        val notes = LinkedHashMap<Long, Boolean>(filteredDaysHeaders.size).also { map->
            for((key, hs) in filteredDaysHeaders) {
                val isUnreadNote = hs.any{ head -> head.isUnreadByImportantNote}
                map[key] = isUnreadNote
            }
        }

        selectedDaysSubject.onNext(notes)
    }

    private fun filterAndShow(list: Collection<TaskHeader>) {
        // Headers without due come first. All others are ordered by their timestamp.
        var sortedHeaders = list.sortedWith( object : Comparator<TaskHeader> {
            override fun compare(first: TaskHeader?, second: TaskHeader?): Int {
                return when {
                    first!!.due == null && second!!.due != null -> -1
                    first.due != null && second!!.due == null -> 1
                    else -> first.getDateTimeStamp().compareTo(second!!.getDateTimeStamp())
                }
            }} )
        // The full sorted list is kept before filtering, so setFilter can reapply list and
        // category filters to it.
        currentHeaders = sortedHeaders
        taskListSubject.onNext(filterByCategory(
            filterByLists(currentHeaders)))
    }

    private fun filterByForm(reminders: List<TaskHeader>) = reminders
        .filter { applyFormFilter(it) }

    /**
     * With a form: in selectAllMode the set holds excluded forms, otherwise included ones. Without
     * a form, withoutProjectMode decides.
     */
    private fun applyFormFilter(taskHeader: TaskHeader) = if (taskHeader.hasForm) {
        if (filter.forms.selectAllMode) {
            taskHeader.formId !in filter.forms.filterIdsSet
        } else {
            taskHeader.formId in filter.forms.filterIdsSet
        }
    } else {
        filter.forms.withoutProjectMode
    }

    private fun filterByCategory(list: Collection<TaskHeader>): List<TaskHeader> {
        return if (filter.showAllTasks) {
            list.toList()
        } else {
            // When showAllTasks is off, only categories 1 to 5 pass.
            list.filter { it.taskCategory in 1..5 }
        }
    }

    private fun filterByLists(list: Collection<TaskHeader>): List<TaskHeader> {
        return list.filter { header ->
            val projectIds = header.taskProjectIds
            // Headers with no project follow withoutProjectMode.
            if (projectIds.isNullOrEmpty()) {
                filter.lists.withoutProjectMode
            } else {
                if (filter.lists.selectAllMode) {
                    // A header is hidden only when every one of its projects is in the set. For
                    // example, projects {3, 4} stay visible with set {3} and are hidden with set
                    // {3, 4}.
                    !projectIds.all { filter.lists.filterIdsSet.contains(it.toLong()) }
                } else {
                    projectIds.any { filter.lists.filterIdsSet.contains(it.toLong()) }
                }
            }
        }
    }

    /**
     * Both disposables must be released here. Otherwise the debounce subscription and any request
     * keep running.
     */
    fun onDestroy() {
        getCalendarDisposable?.dispose()
        updateDisposable.dispose()
    }

    fun setFilter(filter: CalendarFilter) {
        if (this.filter == filter) return

        val prevFilter = this.filter
        this.filter = filter

        // If only the list filter changed, the data is refiltered locally. A change to forms or
        // showAllTasks alters the server query, so the data is reloaded.
        if (filter.showAllTasks == prevFilter.showAllTasks && filter.forms == prevFilter.forms) {
            filterAndShow(currentHeaders)
            filterSelectedDays()
        } else {
            updateDays()
        }
    }

    private fun <T> bufferDebounce(time: Long, unit: TimeUnit): ObservableTransformer<T, List<T>> {
        return ObservableTransformer<T, List<T>> {
            // publish shares one upstream subscription between the buffer and its debounce
            // boundary. Each buffer closes after a pause of the given length, and takeUntil ends
            // the boundary when the source completes so the last batch still flushes.
            it.publish { shared ->
                shared.buffer(shared.debounce(
                    time, unit).takeUntil(shared.ignoreElements().toObservable<T>()))
            }
        }
    }

    /**
     * Ids may be temporary. They are resolved later, in onNewEvents.
     */
    fun onNewEvent(taskId: Long) {
        updateSubject.onNext(taskId)
    }
}

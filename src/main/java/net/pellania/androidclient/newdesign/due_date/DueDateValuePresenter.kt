/*
 * Shares one due date among several attached views through a BehaviorSubject that keeps the latest
 * value. Each new value is delivered on the Android main thread to every registered view. A view
 * that attaches later receives the stored value at once. Duration and time zone updates change the
 * stored object and emit it again, and they do nothing until a first due date has arrived.
 */
package net.pellania.androidclient.newdesign.due_date

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.TimeZone

import net.pellania.androidclient.newdesign.arch.MultipleViewsPresenter

class DueDateValuePresenter : MultipleViewsPresenter<DueDateValueView>() {

    private val dueData: BehaviorSubject<DueDateResult> = BehaviorSubject.create()

    init {
        addDisposable(dueData.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            views.forEach { entry -> entry.value.dueDateValueChanged(result) }
        })
    }

    fun onNewDueDate(newDueDate: DueDateResult) {
        dueData.onNext(newDueDate)
    }

    fun onNewDuration(newDuration: Int) {
        // Changes the stored object itself and then emits that same instance again.
        val absoluteValueCopy: DueDateResult = dueData.value ?: return
        absoluteValueCopy.duration = newDuration
        dueData.onNext(absoluteValueCopy)
    }

    fun onTimeZoneChanged(timeZoneId: String) {
        val absoluteValueCopy: DueDateResult = dueData.value ?: return
        val timeZone: TimeZone = TimeZone.getTimeZone(timeZoneId) ?: return
        absoluteValueCopy.timeZone = timeZone
        dueData.onNext(absoluteValueCopy)
    }

    /**
     * Skips the subject, so the stored value is left as it is.
     */
    fun deleteDueDate() {
        views.forEach { entry -> entry.value.dueDateValueDeleted() }
    }

    override fun onViewReady(view: DueDateValueView) {
        super.onViewReady(view)
        dueData.value?.let {
            view.dueDateValueChanged(it)
        }
    }
}

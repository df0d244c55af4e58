/*
 * Connects the new-task screen's due-date picker to NewTaskInteractor: it opens the picker seeded
 * from the task's stored date and writes the picker's result back.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.os.Bundle

import java.util.Calendar

import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.DueDateView
import net.pellania.androidclient.newdesign.new_new_task.domain.NewTaskSettings

class DueDatePresenter(
    private val newTaskInteractor: NewTaskInteractor,
    private val newTaskSettings: NewTaskSettings
) : PresenterBase<DueDateView>() {

    /**
     * A positive result stores date, time flag and duration; a removal clears them only when a
     * date is set; onPopBack runs in every case, cancel included.
     */
    fun onDueDateReceived(args: Bundle?) {
        if (DueDateModalFragment.isPositiveResult(args)) {
            newTaskInteractor.setDueDate(
                DueDateModalFragment.unpackDateTimeResult(args),
                DueDateModalFragment.unpackIsTimeSetResult(args),
                DueDateModalFragment.unpackDurationResult(args)
            )
        } else if (DueDateModalFragment.isDueDateRemoved(args) && newTaskInteractor.dueDate != null) {
            newTaskInteractor.setDueDate(null, false, 0)
        }
        newTaskInteractor.onPopBack()
    }

    fun onAddDueDateButtonClick() {
        // Recorded before the view check, so it is updated even when no view is attached and
        // nothing opens.
        newTaskSettings.updateDueDateButtonLastUsageTime()
        val isTimeSet = newTaskInteractor.isTimeSet
        // The stored due date is UTC and is turned into a local calendar for the picker; the last
        // argument is true only when a date already exists.
        val selectedDate: Calendar? = TimeHelper.utcDueDateToLocalCalendar(newTaskInteractor.dueDate, isTimeSet)
        mView?.showDueDateTimePicker(
            selectedDate,
            isTimeSet,
            newTaskInteractor.duration,
            newTaskInteractor.isBlog,
            selectedDate != null
        )
    }
}

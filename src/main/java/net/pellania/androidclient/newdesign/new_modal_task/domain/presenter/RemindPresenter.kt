/*
 * Handles the reminder time of the new task. A button click records when it was last used and asks
 * the view for a date-time picker, seeded with the current schedule date. The presenter then
 * listens for two broadcasts: a selected value or a cancellation. Both close the picker screen
 * through onPopBack, and only a selection updates scheduleDate.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.content.Intent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.RemindView
import net.pellania.androidclient.newdesign.new_new_task.domain.NewTaskSettings
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.common.core.account.AccountKey

class RemindPresenter(
    accountKey: AccountKey,
    private val newTaskInteractor: NewTaskInteractor,
    private val newTaskSettings: NewTaskSettings,
    broadcaster: Broadcaster,
) : PresenterWithReceiver<RemindView>(accountKey, broadcaster) {

    override fun onIntentReceive(intent: Intent) {
        // The action is matched by string, so any action other than these two is ignored.
        if ("TASK_REMIND_VALUE_SELECTED" == intent.action) {
            newTaskInteractor.scheduleDate = RemindMenuFragment.getScheduleDateTime(intent)
            newTaskInteractor.onPopBack()
        } else if ("TASK_REMIND_VALUE_PICKING_CANCELED" == intent.action) {
            newTaskInteractor.onPopBack()
        }
    }

    override fun getIntentFilterActions() = arrayOf(
        "TASK_REMIND_VALUE_SELECTED",
        "TASK_REMIND_VALUE_PICKING_CANCELED"
    )

    fun onAddRemindButtonClick() {
        newTaskSettings.updateRemindButtonLastUsageTime()
        // With no schedule date the picker gets 0 as its current time; uid comes from the base
        // presenter.
        mView?.showRemindDateTimePicker(uid, newTaskInteractor.scheduleDate?.timeInMillis ?: 0)
    }
}

/*
 * Handles the choice of projects for the new task. A button click records its usage time, opens
 * the project selection screen with the currently selected ids, and hides the keyboard. A
 * "PROJECT_SELECTION_CHANGED" broadcast returns the result, which is stored in the interactor as
 * its private lists.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.content.Intent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.PrivateListView
import net.pellania.androidclient.newdesign.new_new_task.domain.NewTaskSettings
import net.pellania.common.core.account.AccountKey

class SelectedProjectsPresenter(
    accountKey: AccountKey,
    private val newTaskInteractor: NewTaskInteractor,
    private val newTaskSettings: NewTaskSettings,
    broadcaster: Broadcaster,
) : PresenterWithReceiver<PrivateListView>(accountKey, broadcaster) {

    override fun onIntentReceive(intent: Intent) {
        if ("PROJECT_SELECTION_CHANGED" == intent.action) {
            val selectionResult = ProjectSelectionFragmentNd.getSelectionResult(intent)
            // The !! throws if a change broadcast carries no selection result.
            newTaskInteractor.setPrivateLists(selectionResult!!)
        }
    }

    override fun getIntentFilterActions() = arrayOf("PROJECT_SELECTION_CHANGED")

    fun onSelectProjectsButtonClick() {
        newTaskSettings.updateSelectProjectsButtonLastUsageTime()
        mView?.openProjectSelectionFragment(newTaskInteractor.selectedProjectsIds, uid)
        mView?.hideKeyboard()
    }
}

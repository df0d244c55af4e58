/*
 * Closes the attached view when a broadcast reports that a flow has finished. TEAMMATE_ADDED and
 * SBT_BUSINESS_PARTNER_FLOW_COMPLETE close the view in every mode, while TEAMMATE_ADDED_TO_ORG
 * closes it only in ADD_PEOPLE_TO_ORG mode.
 */
package net.pellania.androidclient.newdesign.add_people_parent

import android.content.Intent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.common.core.account.AccountKey

class AddPeopleParentPresenter(
    accountKey: AccountKey,
    private val addPersonsState: AddPersonsState,
    broadcaster: Broadcaster
) : PresenterWithReceiver<AddPeopleParentView>(accountKey, broadcaster) {

    companion object {
        private const val TAG = "AddPeopleParentPresenter"
    }

    override fun onIntentReceive(intent: Intent) {
        // Intents without an action are ignored.
        val action = intent.action ?: return

        if (action == "TEAMMATE_ADDED"
            ||action == "SBT_BUSINESS_PARTNER_FLOW_COMPLETE"
            || (action == "TEAMMATE_ADDED_TO_ORG" && addPersonsState == AddPersonsState.ADD_PEOPLE_TO_ORG))
            // Nothing happens if no view is attached.
            mView?.closeView()
    }

    override fun getIntentFilterActions(): Array<String> {
        // These are the same three actions that onIntentReceive checks.
        return arrayOf("TEAMMATE_ADDED", "TEAMMATE_ADDED_TO_ORG", "SBT_BUSINESS_PARTNER_FLOW_COMPLETE")
    }
}

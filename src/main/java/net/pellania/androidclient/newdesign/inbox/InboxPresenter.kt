/*
 * Keeps the inbox toolbar's sort and pin toggle state and refreshes the view's counters. When a
 * view becomes ready, the presenter refreshes its counters and pushes the current toggles to it.
 * After that, broadcasts with the three listed actions only trigger a counter refresh. Toolbar
 * clicks just record the new checked state, so that state is reapplied the next time a view
 * attaches. Factory builds the presenter for a ViewModelProvider and rejects any other requested
 * class.
 */
package net.pellania.androidclient.newdesign.inbox

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.common.core.account.AccountKey

class InboxPresenter(
        accountKey: AccountKey,
        broadcaster: Broadcaster)
    : PresenterWithReceiver<InboxView>(accountKey, broadcaster), InboxToolbar {

    private var isSortToggled: Boolean = false
    /**
     * Pin starts checked and sort unchecked, and these are the values the first view receives.
     */
    private var isPinToggled: Boolean = true

    override fun onViewReady(view: InboxView) {
        super.onViewReady(view)
        mView?.updateFollowingCounters()
        mView?.updateToolbar(isSortToggled, isPinToggled)
    }

    override fun onIntentReceive(intent: Intent) {
        mView?.updateFollowingCounters()
    }

    override fun getIntentFilterActions(): Array<String?>? {
        return arrayOf("CHANGE_PROJECT", "PROJECT_CREATE", "GOT_SYNC")
    }

    override fun onSortClicked(currentList: Int, isChecked: Boolean) {
        isSortToggled = isChecked
    }

    override fun onPinClicked(currentList: Int, isChecked: Boolean) {
        isPinToggled = isChecked
    }

    class Factory(val accountKey: AccountKey,
                  private val broadcaster: Broadcaster)
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(InboxPresenter::class.java)) {
                return InboxPresenter(accountKey, broadcaster) as T
            }
            throw IllegalArgumentException("Unknown class in Presenter factory.")
        }
    }
}

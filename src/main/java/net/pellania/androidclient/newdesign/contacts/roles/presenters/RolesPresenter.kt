/*
 * Loads the roles for a searchable list and keeps a progress indicator in step with that load.
 * Construction sends a roles request and schedules a delayed sync-timeout broadcast. The progress
 * bar turns off when either "ROLES_LOADED" or the timeout arrives, whichever comes first. On an ok
 * status the loaded persons go to the search delegate, or an empty list if none came back. On a
 * failed status a connection error toast is shown instead. Search, back and refresh calls pass
 * straight through to the delegate.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import android.content.Intent

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsPresenterContract
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsView
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R
import net.pellania.androidclient.data.Person

class RolesPresenter(
    accountKey: AccountKey,
    cm: ConnectionManager,
    private val rolesListDelegate: SearchPersonsPresenterContract,
    broadcaster: Broadcaster
) : PresenterWithReceiver<SearchPersonsView>(accountKey, broadcaster), SearchPersonsPresenterContract {

    /**
     * Nonzero while the first roles request is pending. It is reset to 0 when any roles-loaded
     * broadcast is handled.
     */
    private var rolesRequestId = 0

    /**
     * Runs before any view is attached, so the response may arrive with no view present.
     * onViewReady reads rolesRequestId later to restore the right progress state.
     */
    init {
        rolesRequestId = cm.getRoles(accountKey)
        broadcaster.sendSyncUiTimeoutDelayed()
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "ROLES_LOADED" -> onRolesLoaded(intent)
            "TASK_LIST_ND_SYNC_UI_TIMEOUT" -> mView?.setProgressBarState(false)
        }
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf(
            "RESPONSE_ROLE_DELETED",
            "RESPONSE_ROLE_CHANGED",
            "ROLES_LOADED",
            "TASK_LIST_ND_SYNC_UI_TIMEOUT"
        )
    }

    override fun onViewReady(view: SearchPersonsView) {
        super.onViewReady(view)
        rolesListDelegate.onViewReady(view)
        // Example: if the load finished while no view was attached, rolesRequestId is 0 and the
        // bar starts hidden.
        view.setProgressBarState(rolesRequestId != 0)
    }

    override fun onViewCleared() {
        rolesListDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRefreshData(newList: List<Person>) {
        rolesListDelegate.onRefreshData(newList)
    }

    override fun onBackButtonClick(): Boolean =
        rolesListDelegate.onBackButtonClick()

    override fun onSearchButtonClick() {
        rolesListDelegate.onSearchButtonClick()
    }

    override fun onSearchChanged(searchText: String) {
        rolesListDelegate.onSearchChanged(searchText)
    }

    private fun onRolesLoaded(intent: Intent) {
        _L.d(TAG, "onRolesLoaded")

        // The cast gives null when the payload isn't the variant that carries persons.
        val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as? IRequestCallback.SbiCallbackArgsWithPersons

        // Loading is marked finished before the status is checked, so both success and failure
        // stop the progress bar.
        mView?.setProgressBarState(false)
        rolesRequestId = 0

        if (IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) {
            // An ok status without a persons payload returns without touching the list.
            args ?: return

            if (args.persons == null) {
                _L.w(TAG, "onRolesLoaded succeeded, but person list is null")
            }

            // A null list is replaced by an empty one, so the delegate clears its entries rather
            // than keeping stale ones.
            rolesListDelegate.onRefreshData(args.persons ?: emptyList())

        } else {
            _L.d(TAG, "onRolesLoaded failed to load")

            mView?.run {
                showToast(ResourceUtils.string(R.string.connection_error))
            }
        }
    }

    companion object {
        private const val TAG = "RolesPresenter"
    }
}

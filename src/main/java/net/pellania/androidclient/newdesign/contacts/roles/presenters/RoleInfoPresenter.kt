/*
 * Shows the members of one role and lets a person be removed from it, handing list and view work
 * to a delegate. A removal sends a change request and stores its id. When a
 * "RESPONSE_ROLE_CHANGED" broadcast with that id arrives, the roles are requested again. The
 * following "ROLES_LOADED" broadcast is then searched for this role, and its member ids are turned
 * into cached persons and pushed to the delegate. Calls to attach and detach the view go to both
 * the base class and the delegate.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import android.content.Intent

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.PersonsListPresenterContract
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.PersonsListView
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.common.core.account.AccountKey

class RoleInfoPresenter(
    accountKey: AccountKey,
    private val roleId: Int,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val rolesListDelegate: PersonsListPresenterContract,
    broadcaster: Broadcaster
) : PresenterWithReceiver<PersonsListView>(accountKey, broadcaster), PersonsListPresenterContract {

    /**
     * Id of the latest change request, and 0 until removePersonFromRole runs. Responses that carry
     * any other id are ignored.
     */
    private var requestId = 0

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "RESPONSE_ROLE_CHANGED" -> {
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) ?: return

                // Reacts only to this presenter's own request, so role changes made elsewhere
                // don't trigger a reload here.
                if (args.requestId == requestId) {
                    cm.getRoles(accountKey)
                }
            }

            "ROLES_LOADED" -> {
                _L.d(
                    TAG,
                    "onIntentReceive, Roles loaded"
                )

                onRoleChanged(intent)
            }
        }
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf(
            "RESPONSE_ROLE_CHANGED",
            "ROLES_LOADED"
        )
    }


    private fun onRoleChanged(intent: Intent) {
        _L.d(
            TAG,
            "onRoleChanged, intent: $intent"
        )

        // Returns without refreshing if the payload carries no person list or this role is missing
        // from it. Example: roleId 5 with memberIds [3, 9] refreshes with the cached persons 3 and
        // 9, and drops any id the cache returns null for.
        val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as? IRequestCallback.SbiCallbackArgsWithPersons ?: return
        val role = args.persons.firstOrNull {
            it.id == roleId
        } ?: return
        // A status that isn't ok leaves the shown list unchanged.
        if (IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) {
            rolesListDelegate.refreshPersons(
                role.memberIds.mapNotNull {
                    cc.getPerson(it)
                }
            )
        }
    }

    fun removePersonFromRole(personId: Int) {
        // Overwrites any earlier request id, so only the response to the newest removal leads to a
        // reload.
        requestId = cm.changeRole(accountKey, roleId, null, null, arrayListOf(personId))
    }

    override fun refreshPersons(newList: List<Person>) {
        rolesListDelegate.refreshPersons(newList)
    }

    override fun onViewReady(view: PersonsListView) {
        _L.d(TAG, "onViewReady")

        super.onViewReady(view)
        // The base class attaches first and then the delegate. onViewCleared undoes this in
        // reverse order.
        rolesListDelegate.onViewReady(view)

    }

    override fun onViewCleared() {
        _L.d(TAG, "onViewCleared")

        rolesListDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun onDestroy() {
        _L.d(TAG, "onDestroy")

        super.onDestroy()
    }

    companion object {
        private const val TAG = "RoleInfoPresenter"
    }
}

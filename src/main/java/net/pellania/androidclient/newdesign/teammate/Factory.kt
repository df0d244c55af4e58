/*
 * Builds the AddTeammatePresenter through a ViewModelProvider so the presenter is created with its
 * account, mode, connection manager and broadcaster. The constructor values are passed through
 * unchanged.
 */
package net.pellania.androidclient.newdesign.teammate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class Factory(
    val accountKey: AccountKey,
    val doesNeedCacheForResponse: Boolean,
    val addPersonsState: AddPersonsState,
    private val cm: ConnectionManager,
    private val broadcaster: Broadcaster
) :

    ViewModelProvider.Factory {

    /**
     * modelClass is not checked: the presenter is always built and cast to T, whatever class was
     * asked for.
     */
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return AddTeammatePresenter(
            accountKey,
            cm,
            doesNeedCacheForResponse,
            addPersonsState,
            broadcaster
        ) as T
    }
}

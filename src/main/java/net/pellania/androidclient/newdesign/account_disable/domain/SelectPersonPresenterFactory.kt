/*
 * Builds SelectPersonPresenter instances for ViewModelProvider, passing each one the same account
 * key, organization id, cache, account controller, connection manager and broadcaster that this
 * factory holds.
 */
package net.pellania.androidclient.newdesign.account_disable.domain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class SelectPersonPresenterFactory(
    private val accountKey: AccountKey,
    private val orgId: Int,
    private val cc: CacheController,
    private val ac: AccountController,
    private val cm: ConnectionManager,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Matches when the requested class is SelectPersonPresenter or a supertype of it,
            // which is what makes the unchecked cast to T hold; any other class throws below.
            modelClass.isAssignableFrom(SelectPersonPresenter::class.java) ->
                SelectPersonPresenter(accountKey, cc, orgId, ac, cm, broadcaster) as T
            else -> {
                throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}

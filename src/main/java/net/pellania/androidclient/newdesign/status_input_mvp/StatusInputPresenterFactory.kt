/*
 * Supplies the ViewModelProvider with a StatusInputPresenterImpl built from the account key,
 * recipient uid, cache controller, connection manager and broadcaster that the factory holds.
 * Asking for any other class makes create throw.
 */
package net.pellania.androidclient.newdesign.status_input_mvp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class StatusInputPresenterFactory(private val accountKey: AccountKey,
                                  private val recipientUid: String,
                                  private val cacheController: CacheController,
                                  private val cm: ConnectionManager,
                                  private val broadcaster: Broadcaster) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Because isAssignableFrom is used, a request for StatusInputPresenterImpl or for any of
        // its supertypes is served. That check is what makes the unchecked cast to T hold.
        return  if (modelClass.isAssignableFrom(StatusInputPresenterImpl::class.java)) {
            StatusInputPresenterImpl(accountKey, broadcaster, recipientUid, cacheController, cm) as T
        } else {
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }

    }
}

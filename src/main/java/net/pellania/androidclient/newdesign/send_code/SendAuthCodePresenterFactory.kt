/*
 * Builds SendAuthCodePresenter through ViewModelProvider, handing it the account key, feature
 * flag, account controller, connection manager and broadcaster given to this factory.
 */
package net.pellania.androidclient.newdesign.send_code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class SendAuthCodePresenterFactory(private val accountKey: AccountKey,
                                   private val sendCodeFeatureEnabled: Boolean,
                                   private val ac: AccountController,
                                   private val cm: ConnectionManager,
                                   private val broadcaster: Broadcaster) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that SendAuthCodePresenter can be assigned to gets a new presenter, and the
        // unchecked cast depends on this check; every other class throws
        // UnsupportedOperationException.
        if (modelClass.isAssignableFrom(SendAuthCodePresenter::class.java)) {
            return SendAuthCodePresenter(accountKey, sendCodeFeatureEnabled, ac, cm, broadcaster) as T
        }

        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

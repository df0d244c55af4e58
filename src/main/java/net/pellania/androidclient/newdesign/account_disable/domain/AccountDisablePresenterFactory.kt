/*
 * Creates AccountDisablePresenter instances for ViewModelProvider, handing every instance the
 * account key, repository and app interactor given to this factory.
 */
package net.pellania.androidclient.newdesign.account_disable.domain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountKey

class AccountDisablePresenterFactory(
    private val accountKey: AccountKey,
    private val repository: AccountDisableRepository,
    private val appInteractor: AppInteractor
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom accepts the presenter class itself or any supertype of it, so the
            // cast to T holds; any other requested class reaches the exception below.
            modelClass.isAssignableFrom(AccountDisablePresenter::class.java) ->
                AccountDisablePresenter(accountKey, repository, appInteractor) as T

            else -> {
                throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}

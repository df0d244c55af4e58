/*
 * Creates AddPartnersPresenter for ViewModelProvider, passing in the cache controller and account
 * key.
 */
package net.pellania.androidclient.newdesign.add_partners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

@Suppress("UNCHECKED_CAST")
class AddPartnersPresenterFactory(private val cacheController: CacheController,
                         private val accountKey: AccountKey) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts AddPartnersPresenter or any of its supertypes. Any other class throws.
        if (!modelClass.isAssignableFrom(AddPartnersPresenter::class.java)) {
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }

        return AddPartnersPresenter(cacheController, accountKey) as T
    }
}

/*
 * Supplies ViewModelProvider with a presenter built from the account key and connection manager
 * passed in here.
 */
package net.pellania.androidclient.newdesign.library.library_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

/**
 * Makes the LibraryPresenter of the file library list for one account.
 */
class LibraryPresenterFactory(
    private val accountKey: AccountKey,
    private val cm: ConnectionManager
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom accepts LibraryPresenter or any supertype of it; any other class throws,
     * and the cast to T is unchecked because T is erased at runtime.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(LibraryPresenter::class.java))
            LibraryPresenter(accountKey, cm) as T
        else throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

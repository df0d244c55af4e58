/*
 * ViewModelProvider factory that builds a LibraryFilePresenter from the given account, file id and
 * ConnectionManager, and throws UnsupportedOperationException for any other requested class.
 */
package net.pellania.androidclient.newdesign.library.library_file

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class LibraryFilePresenterFactory(
    private val accountKey: AccountKey,
    private val fileId: Long,
    private val cm: ConnectionManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(LibraryFilePresenter::class.java))
            // The presenter constructor takes fileId before accountKey, the reverse of this
            // factory's order.
            LibraryFilePresenter(fileId, accountKey, cm) as T
        else throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

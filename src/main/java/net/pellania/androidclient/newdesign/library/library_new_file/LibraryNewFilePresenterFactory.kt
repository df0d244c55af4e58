/*
 * Builds the LibraryNewFilePresenter for a ViewModelProvider from the account key, cache and
 * connection services, broadcaster and file entry, passing that entry's selected projects as their
 * own argument. Any other class is refused with an exception.
 */
package net.pellania.androidclient.newdesign.library.library_new_file

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class LibraryNewFilePresenterFactory(
    private val accountKey: AccountKey,
    private val mFileEntry: LibraryNewFileEntry,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of the presenter, such as
        // ViewModel itself, so the unchecked cast to T still holds.
        if (modelClass.isAssignableFrom(LibraryNewFilePresenter::class.java)) {
            return LibraryNewFilePresenter(
                accountKey,
                cc,
                cm,
                mFileEntry.selectedProjects,
                mFileEntry,
                broadcaster
            ) as T
        }
        throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
    }
}

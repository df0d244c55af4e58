/*
 * Builds LibraryFileMenuPresenter instances for ViewModelProvider and hands each one the version
 * list given to this factory.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry

class LibraryFileMenuPresenterFactory(private val versionList : List<LibraryFileVersionEntry>) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Any class that LibraryFileMenuPresenter can be assigned to gets a new presenter
            // through an unchecked cast; every other class throws UnsupportedOperationException.
            modelClass.isAssignableFrom(LibraryFileMenuPresenter::class.java) -> {
                LibraryFileMenuPresenter(versionList) as T
            }
            else -> throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
        }
    }
}

/*
 * Builds ExternalFilePresenter instances for a ViewModelProvider, passing its four constructor
 * arguments through unchanged. create accepts any requested class that ExternalFilePresenter can
 * be assigned to and throws UnsupportedOperationException for any other class. The result is an
 * unchecked cast to the requested type.
 */
package net.pellania.androidclient.newdesign.external_files

import android.content.ContentResolver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.account.DirManagerTemp

class ExternalFilesPresenterFactory(
        private val contentResolver: ContentResolver,
        private val imageProvider: ImageProvider,
        private val onlySuccessModeEnabled: Boolean,
        private val dirManagerTemp: DirManagerTemp)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ExternalFilePresenter::class.java).not()) {
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
        return ExternalFilePresenter(contentResolver, imageProvider, onlySuccessModeEnabled, dirManagerTemp) as T
    }
}

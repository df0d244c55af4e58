/*
 * Builds CropPhotoPresenter view models for ViewModelProvider. It passes along the recipient uid,
 * photo Uri, content resolver, temp directory manager, scheduler provider and broadcaster that it
 * was constructed with.
 */
package net.pellania.androidclient.newdesign.crop_photo

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.DirManagerTemp

class CropPhotoPresenterFactory(
    private val recipientUid: String,
    private val photoUri: Uri,
    private val dirManagerTemp: DirManagerTemp,
    private val contentResolver: ContentResolver,
    private val schedulerProvider: SchedulerProvider,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts CropPhotoPresenter or any supertype the provider asks for. The
        // unchecked cast to T holds because the built object is always a CropPhotoPresenter.
        if (modelClass.isAssignableFrom(CropPhotoPresenter::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CropPhotoPresenter(
                recipientUid,
                photoUri,
                contentResolver,
                dirManagerTemp,
                schedulerProvider,
                broadcaster
            ) as T
        }
        // Any other requested class fails here instead of returning an object of the wrong type.
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}

/*
 * Defines the MVP pair for cropping. The presenter reacts to rotate, retry and crop taps, and the
 * view shows a bitmap, returns the crop, toggles progress and closes.
 */
package net.pellania.androidclient.newdesign.crop_photo

import android.graphics.Bitmap
import net.pellania.androidclient.newdesign.arch.MvpContract

interface CropPhotoContract {

    interface View : MvpContract.View {

        fun initPhoto(photoBitmap: Bitmap)
        fun getCroppedPhoto() : Bitmap

        fun closeView()

        fun showLoading()
        fun hideLoading()
    }

    interface Presenter : MvpContract.Presenter<View> {
        fun onRotateTriggered()
        fun onRetryTriggered()
        fun onCropTriggered()
    }
}

/*
 * Keeps a scaled copy of the chosen photo, rotates it in quarter turns and saves the user's crop
 * as a PNG temp file, then broadcasts the result. onViewReady must run first, because it loads the
 * bitmap that rotation relies on. Work runs on the computation scheduler and reports back on main,
 * and isLoading drops taps while a job runs. Every path except a successful rotate ends by closing
 * the view.
 */
package net.pellania.androidclient.newdesign.crop_photo

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import io.reactivex.Single
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.arch.PresenterBase
import java.io.File
import java.io.FileOutputStream

class CropPhotoPresenter(
    private val recipientUid: String,
    private val photoUri: Uri,
    private val contentResolver: ContentResolver,
    private val dirManager: DirManagerTemp,
    private val schedulerProvider: SchedulerProvider,
    private val broadcaster: Broadcaster
) : PresenterBase<CropPhotoContract.View>(), CropPhotoContract.Presenter {

    private lateinit var photoBitmap: Bitmap

    /**
     * This is the running total of all turns, for example -270 after three taps, and it is never
     * wrapped back to zero.
     */
    private var currentRotationDegree = 0f
    private var isLoading = false

    override fun onRotateTriggered() {
        if (isLoading) {
            return
        }
        isLoading = true

        mView?.showLoading()
        Single.just(photoBitmap)
            .map { _ ->
                currentRotationDegree += ROTATION_STEP

                val matrix = Matrix()
                matrix.postRotate(currentRotationDegree)

                // Each turn rotates the stored original by the total angle rather than rotating
                // the last result, so repeated turns do not stack resampling. Rescaling then
                // recycles this intermediate bitmap but leaves photoBitmap intact.
                val rotatedBitmap = Bitmap.createBitmap(
                    photoBitmap, 0, 0, photoBitmap.width, photoBitmap.height, matrix, true
                )
                getScaledBitmap(rotatedBitmap)
            }
            .subscribeOn(schedulerProvider.computation())
            .observeOn(schedulerProvider.main())
            .subscribe(
                {
                    mView?.initPhoto(it)
                    mView?.hideLoading()
                    isLoading = false
                }, {
                    _L.e(TAG, "Error while rotating bitmap.", it)
                    mView?.closeView()
                }
            )
            .let { addDisposable(it) }
    }

    override fun onCropTriggered() {
        if (isLoading) {
            return
        }
        isLoading = true

        mView?.showLoading()
        // The crop is read from the view on the calling thread before the chain starts. Only
        // compressing and writing the file run on the computation scheduler.
        Single.just(mView!!.getCroppedPhoto())
            .map { bitmap ->
                val imageFile = dirManager.croppedPhotoTemp
                if (imageFile != null) {
                    FileOutputStream(imageFile).use {
                        // PNG is lossless, so compress ignores the quality argument of 0.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, it)
                    }
                } else {
                    _L.e(TAG, "Error when creating a new temp file")
                    throw IllegalStateException("Temp file is not available")
                }
                bitmap.recycle()
                imageFile
            }
            .subscribeOn(schedulerProvider.computation())
            .observeOn(schedulerProvider.main())
            .subscribe({
                // The file Uri is broadcast before the view closes, so the receiver gets the
                // result as the screen goes away.
                val imageUri = Uri.fromFile(it as File)
                CropPhotoIntentHelper.sendImageCropped(
                    recipientUid, imageUri.toString(), broadcaster
                )
                mView?.hideLoading()
                isLoading = false
                mView?.closeView()
            }, {
                _L.e(TAG, "Error while cropping and saving bitmap.", it)
                mView?.closeView()
            })
            .let { addDisposable(it) }
    }

    override fun onRetryTriggered() {
        // Unlike rotate and crop, this is not gated by isLoading.
        CropPhotoIntentHelper.sendRetryTakingPicture(recipientUid, broadcaster)
        mView?.closeView()
    }

    override fun onViewReady(view: CropPhotoContract.View) {
        super.onViewReady(view)

        val initBitmap = MediaStore.Images.Media.getBitmap(contentResolver, photoUri)
        photoBitmap = getScaledBitmap(initBitmap)
        mView?.initPhoto(photoBitmap)
    }

    /**
     * Clamps the longer side to the range 512 to 2048, and a square takes the width branch. The
     * other side is scaled by the same ratio, so 4000x3000 becomes 2048x1536 and 200x300 becomes
     * 341x512. ThumbnailUtils then fits the bitmap to that size and recycles the input unless it
     * returns that same bitmap.
     */
    private fun getScaledBitmap(initialBitmap: Bitmap) : Bitmap {
        val w: Int
        val h: Int

        if (initialBitmap.height > initialBitmap.width) {
            h = when {
                initialBitmap.height < MIN_SIZE_BITMAP -> MIN_SIZE_BITMAP
                initialBitmap.height <= MAX_SIZE_BITMAP -> initialBitmap.height
                else -> MAX_SIZE_BITMAP
            }
            w = getScaled(initialBitmap.width, h.toFloat() / initialBitmap.height.toFloat())
        } else {
            w = when {
                initialBitmap.width < MIN_SIZE_BITMAP -> MIN_SIZE_BITMAP
                initialBitmap.width <= MAX_SIZE_BITMAP -> initialBitmap.width
                else -> MAX_SIZE_BITMAP
            }
            h = getScaled(initialBitmap.height, w.toFloat() / initialBitmap.width.toFloat())
        }
        return ThumbnailUtils.extractThumbnail(
            initialBitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
        )
    }

    /**
     * The result is truncated toward zero, so 200 times 512/300 gives 341.
     */
    private fun getScaled(initialValue: Int, scale: Float) = (initialValue * scale).toInt()

    private companion object {
        // Android rotates positive angles clockwise on screen, so each tap turns the image a
        // quarter turn counter-clockwise.
        private const val ROTATION_STEP = -90f

        private const val MIN_SIZE_BITMAP = 512
        private const val MAX_SIZE_BITMAP = 2048

        private const val TAG = "CropPhotoPresenter"
    }
}

/*
 * Writes and reads an uploaded image's guid and upload start time as Intent extras under fixed
 * keys. Each pack call pairs with its unpack call.
 */
package net.pellania.androidclient.newdesign.edit_profile_images_mvp

import android.content.Intent

object EditImageIntentMapper {
    private const val UPLOADED_IMAGE_GUID_EXTRA = "UPLOADED_IMAGE_GUID_EXTRA"
    private const val UPLOADED_IMAGE_START_TIME_EXTRA = "UPLOADED_IMAGE_START_TIME_EXTRA"

    @JvmStatic
    fun packUploadedImageGuid(args: Intent, guid: String?) {
        args.putExtra(UPLOADED_IMAGE_GUID_EXTRA, guid)
    }

    @JvmStatic
    fun unpackUploadedImageGuid(args: Intent): String? {
        // Returns null when the extra is absent or was packed as null.
        return args.getStringExtra(UPLOADED_IMAGE_GUID_EXTRA)
    }

    @JvmStatic
    fun packUploadedImageStartTime(args: Intent, startTime: Long) {
        args.putExtra(UPLOADED_IMAGE_START_TIME_EXTRA, startTime)
    }

    @JvmStatic
    fun unpackUploadedImageStartTime(args: Intent): Long {
        // An absent extra reads as 0L, which cannot be told apart from a start time packed as 0.
        return args.getLongExtra(UPLOADED_IMAGE_START_TIME_EXTRA, 0L)
    }
}

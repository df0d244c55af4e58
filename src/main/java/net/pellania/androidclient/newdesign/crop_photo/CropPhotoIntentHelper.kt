/*
 * Reports the crop screen's outcome as broadcast intents tagged with the recipient uid. The intent
 * is either a request to pick another picture or the string form of the saved crop's Uri, which
 * receivers read back with unpackCroppedImageUri.
 */
package net.pellania.androidclient.newdesign.crop_photo

import android.content.Intent
import net.pellania.androidclient.helpers.Broadcaster

object CropPhotoIntentHelper {

    private const val CROPPED_IMAGE_URI_KEY = "CROPPED_IMAGE_URI_KEY"

    const val ACTION_CROP_RETRY_CHOOSING_PICTURE = "ACTION_CROP_RETRY_CHOOSING_PICTURE"
    const val ACTION_CROP_IMAGE_CROPPED = "ACTION_CROP_IMAGE_CROPPED"

    fun sendRetryTakingPicture(recipientUid: String, broadcaster: Broadcaster) {
        val intent = Intent(ACTION_CROP_RETRY_CHOOSING_PICTURE)
        Broadcaster.packRecipientUid(intent, recipientUid)
        broadcaster.send(intent)
    }

    fun sendImageCropped(recipientUid: String, imageUri: String, broadcaster: Broadcaster) {
        val intent = Intent(ACTION_CROP_IMAGE_CROPPED)
        intent.putExtra(CROPPED_IMAGE_URI_KEY, imageUri)
        Broadcaster.packRecipientUid(intent, recipientUid)
        broadcaster.send(intent)
    }

    @JvmStatic
    fun unpackCroppedImageUri(intent: Intent) : String? {
        if (ACTION_CROP_IMAGE_CROPPED == intent.action && intent.hasExtra(CROPPED_IMAGE_URI_KEY)) {
            return intent.getStringExtra(CROPPED_IMAGE_URI_KEY)
        }
        return null
    }
}

/*
 * Holds the state of the upload step of the login flow, the upload start time and the GUID of the
 * uploaded picture, and writes it to and reads it from an Android Bundle after the base action's
 * own fields.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle

class UploadFileLoginFlowAction(
    var uploadStartTime: Long = 0L,
    var uploadedPictureGuid: String? = null
) : LoginFlowAction(Type.UploadFile) {

    override fun serializeToBundle(result: Bundle) {
        super.serializeToBundle(result)
        result.putLong(KEY_UPLOAD_START_TIME, uploadStartTime)
        result.putString(KEY_UPLOADED_PICTURE_GUID, uploadedPictureGuid)
    }

    companion object {
        private const val KEY_UPLOAD_START_TIME = "KEY_UPLOAD_START_TIME"
        private const val KEY_UPLOADED_PICTURE_GUID = "KEY_UPLOADED_PICTURE_GUID"

        /**
         * Absent keys restore the constructor defaults, 0 and null.
         */
        fun deserialize(arguments: Bundle) : UploadFileLoginFlowAction {
            val action = UploadFileLoginFlowAction()
            deserialize(action, arguments)
            action.uploadStartTime = arguments.getLong(KEY_UPLOAD_START_TIME, 0L)
            action.uploadedPictureGuid = arguments.getString(KEY_UPLOADED_PICTURE_GUID, null)
            return action
        }
    }
}

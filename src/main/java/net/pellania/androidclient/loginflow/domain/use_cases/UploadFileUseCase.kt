/*
 * Wraps one file upload as a Single of UploadFileLoginFlowAction that completes through a
 * broadcast round trip. Subscribing to the Single returned by launch runs the base onLaunch,
 * uploads through the connection manager, and broadcasts a NEW_IMAGE_UPLOADED intent that carries
 * the returned guid and the upload start time. Because getEventKeys names that same action, the
 * intent can come back through onEventReceived, which unpacks it into the action and completes the
 * subject created by launch.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import android.content.Intent
import android.net.Uri
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.io.File
import net.pellania.androidclient.P
import net.pellania.androidclient.common.BroadcastReceiverListenerUseCaseBase
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.actions.UploadFileLoginFlowAction
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageIntentMapper
import net.pellania.androidclient.service.ConnectionManager

/**
 * The account key passed to the listener base is looked up from userId when the object is built,
 * before launch is ever called.
 */
class UploadFileUseCase(schedulers: SchedulerProvider,
                        private val userId: Int,
                        private val connectionManager: ConnectionManager,
                        private val file: File,
                        private val cookieValue: String,
                        private val uploadStartTime: Long,
                        broadcaster: Broadcaster): BroadcastReceiverListenerUseCaseBase(schedulers, P.ac().getFirstAccount(userId).accountKey, broadcaster), AuthorizationSingleUseCase<UploadFileLoginFlowAction> {

    companion object {
        private const val ERROR_MESSAGE = "Upload failed"
    }

    /**
     * Launch sets this anew on each call, so an event that reaches onEventReceived before launch
     * would hit an uninitialized lateinit property.
     */
    private lateinit var eventSource: SingleSubject<UploadFileLoginFlowAction>

    override fun launch(): Single<UploadFileLoginFlowAction> {
        eventSource = SingleSubject.create<UploadFileLoginFlowAction>()

        return eventSource.doOnSubscribe {

            // Runs before the upload and the broadcast, so any setup it does comes before the
            // intent this block sends.
            super.onLaunch()

            // The guid may be null, and it is packed into the intent as it is.
            val guid: String? = connectionManager.sendUploadFile(userId,
                    file.absolutePath,
                    Uri.fromFile(file).lastPathSegment,
                    cookieValue)

            val intent = Intent("NEW_IMAGE_UPLOADED")

            EditImageIntentMapper.packUploadedImageGuid(intent, guid)
            EditImageIntentMapper.packUploadedImageStartTime(intent, uploadStartTime)

            broadcaster.send(intent)

        }.subscribeOn(schedulers.computation())

    }

    override fun getEventKeys(): Array<out String> {
        return arrayOf("NEW_IMAGE_UPLOADED")
    }

    override fun onEventReceived(event: Intent) {
        when (event.action) {
            "NEW_IMAGE_UPLOADED" -> {
                eventSource.onSuccess(UploadFileLoginFlowAction(
                        EditImageIntentMapper.unpackUploadedImageStartTime(event),
                        EditImageIntentMapper.unpackUploadedImageGuid(event))
                )

            } else -> {
                // Any other action fails the Single with the fixed upload-failed message.
                eventSource.onError(Throwable(ERROR_MESSAGE))
            }
        }
    }
}

/*
 * Sends a push token to the service desk, labelled with an OS string chosen from the client type.
 * Jobs are queued with the same tag-cancel and 7-minute linear backoff pattern as the
 * notification-token worker. doWork ignores a token that no longer matches pm().pushToken. It
 * blocks until the asynchronous callback fires, then succeeds or retries depending on whether an
 * exception was reported.
 */
package net.pellania.androidclient.cloud_message

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenviren.pyrusservicedesk.ZenvirenServiceDesk
import com.zenviren.pyrusservicedesk.SetPushTokenCallback
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.NotificationHelper
import net.pellania.common.ClientType
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class RegisterServiceDeskTokenWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private const val SERVICE_DESK_WORKER_TAG = "SERVICE_DESK_WORKER_TAG"
        private const val TOKEN_KEY = "TOKEN_KEY"
        private const val TAG = "RegisterServiceDeskTokenWorker"

        @JvmStatic
        fun enqueueWork(appContext: Context, token: String) {
            WorkManager.getInstance(appContext).cancelAllWorkByTag(SERVICE_DESK_WORKER_TAG)

            val data = Data.Builder().putString(TOKEN_KEY, token).build()

            val work = OneTimeWorkRequest
                    .Builder(RegisterServiceDeskTokenWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 7, TimeUnit.MINUTES)
                    .addTag(SERVICE_DESK_WORKER_TAG)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance(appContext).enqueue(work)
        }
    }

    override fun doWork(): Result {
        // A missing token gives failure, not retry, because a retry would read the same empty
        // input.
        val token = inputData.getString(TOKEN_KEY) ?: return Result.failure()

        // If the stored token has changed since this job was queued, the job is stale. It returns
        // success so that it is not retried.
        if (token != appComponent().pm().pushToken) {
            return Result.success()
        }

        var exception: Exception? = null
        // FutureTask is used as a latch: the callback's run() releases the get() below.
        val futureTask = FutureTask<Any>({ }, Any())

        val setPushTokenCallback = object : SetPushTokenCallback {
            override fun onResult(e: Exception?) {
                // A null exception from the callback means success.
                exception = e
                futureTask.run()
            }
        }

        // HMS clients are reported as "huawei", and every other client type as "android".
        val os = if (NotificationHelper.CLIENT_TYPE == ClientType.AndroidHMS.id) "huawei" else "android"
        ZenvirenServiceDesk.setPushToken(token, setPushTokenCallback, os)

        // Blocks until the callback above has been invoked
        futureTask.get()

        return if (exception == null) {
            Result.success()
        } else {
            _L.d(TAG, "setServiceDeskToken: unsuccessful setting token: %s", exception?.message)
            // A failed registration is retried with the linear backoff set in enqueueWork.
            return Result.retry()
        }
    }
}

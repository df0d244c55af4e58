/*
 * Obtains a push token, stores it and passes it to RegisterServiceDeskTokenWorker for registration
 * with the service desk. enqueueWork cancels pending jobs with the same tag and then queues one
 * request. doWork uses the token from the input data if there is one. Otherwise it fetches a token
 * synchronously from HMS or Firebase, chosen by NotificationHelper.CLIENT_TYPE, and retries when
 * it gets no token or an exception. finishRegisterFirebaseToken registers every token it gets. A
 * changed token is also written to pm().pushToken and starts a sync for one account.
 */
package net.pellania.androidclient.cloud_message

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.NotificationHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.userComponent
import net.pellania.common.ClientType
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

private const val TAG = "RegisterNotificationTokenWorker"

class RegisterNotificationTokenWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private const val FIREBASE_WORKER_TAG = "FIREBASE_WORKER_TAG"
        private const val TOKEN_KEY = "TOKEN_KEY"

        @JvmStatic
        @JvmOverloads
        fun enqueueWork(appContext: Context, token: String? = null) {
            // Cancelling by tag first means that, of repeated calls, only the latest request is
            // left queued.
            WorkManager.getInstance(appContext).cancelAllWorkByTag(FIREBASE_WORKER_TAG)

            // A null token leaves the key unset, so doWork fetches a token itself instead of using
            // one from the caller.
            val data = Data.Builder().putString(TOKEN_KEY, token).build()

            val work = OneTimeWorkRequest
                    .Builder(RegisterNotificationTokenWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 7, TimeUnit.MINUTES)
                    .addTag(FIREBASE_WORKER_TAG)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance(appContext).enqueue(work)
        }
    }

    override fun doWork(): Result {
        _L.i(TAG, "doWork, starting...")
        val token = inputData.getString(TOKEN_KEY)

        // A token passed in by onNewToken is trusted as is, with no fetch.
        if (token != null) {
            _L.i(TAG, "doWork, token != null, finish")
            finishRegisterFirebaseToken(token)
            return Result.success()
        } else {
            _L.i(TAG, "CLOUD_MESSAGE_TYPE: %s", "fcm")
            _L.i(TAG, "client type: %s", NotificationHelper.CLIENT_TYPE)

            try {
                // Any other client type yields null, so the worker keeps retrying under the
                // backoff policy.
                val fcmToken = when (NotificationHelper.CLIENT_TYPE) {
                    ClientType.AndroidHMS.id -> getHsmToken()
                    ClientType.Android6FCM.id -> getFcmToken()
                    else -> null
                }

                return if (fcmToken != null) {
                    finishRegisterFirebaseToken(fcmToken)
                    Result.success()
                } else {
                    Result.retry()
                }
            } catch (e: Exception) {
                _L.w(TAG, "onHandleWork: failed to complete token refresh. %s", e)
                return Result.retry()
            }
        }
    }

    private fun getHsmToken(): String? {
        _L.i(TAG, "getHsmToken")

        val options = AGConnectOptionsBuilder().build(applicationContext)
        // The app id is read from the AGConnect configuration under the key client/app_id.
        val appId = options.getString("client/app_id")
        val instanceId = HmsInstanceId.getInstance(applicationContext)
        // This call runs on the worker's background thread, and any exception it throws reaches
        // the catch in doWork.
        return instanceId.getToken(appId, "HCM")
    }

    private fun getFcmToken(): String? {
        _L.i(TAG, "getFcmToken")

        var fcmToken: String? = null
        // The FutureTask wraps an empty runnable and serves only as a one-shot latch: run() marks
        // it done and releases get().
        val futureTask = FutureTask<Any>({ }, Any())

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                _L.w(TAG, task.exception, "onComplete: get token failed")
                // run() must also be called on failure. Otherwise get() below would block the
                // worker thread forever.
                futureTask.run()
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            _L.i(TAG, "onComplete: got token")
            // fcmToken is set before run(), and get() returning afterwards makes the value visible
            // to the worker thread.
            fcmToken = token
            futureTask.run()
        }

        // Blocks until the listener above has completed
        futureTask.get()
        return fcmToken
    }


    private fun finishRegisterFirebaseToken(token: String) {
        val pushToken = appComponent().pm().pushToken

        // An unchanged token is still sent to the service desk again, but no sync is started.
        if (token == pushToken) {
            registerServiceDeskToken(token)
        } else {
            // a new token is stored, registered and synced with the first initialized account
            appComponent().pm().pushToken = token
            registerServiceDeskToken(token)

            for (key in appComponent().ac().authorizedAccountKeys) {
                // Only the first authorized account whose cache is initialized is synced. Accounts
                // after it are skipped by the break.
                if (CacheController.isInitialized(userComponent(key).cc())) {
                    userComponent(key).syncRepository().startSync()
                    break
                }
            }
        }
    }

    private fun registerServiceDeskToken(token: String) {
        RegisterServiceDeskTokenWorker.enqueueWork(applicationContext, token)
    }
}

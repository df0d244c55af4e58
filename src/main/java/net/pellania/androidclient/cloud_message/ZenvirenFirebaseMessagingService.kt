/*
 * Receives Firebase Cloud Messaging callbacks for the app. A new registration token is handed to
 * RegisterNotificationTokenWorker for background registration. Each incoming message is paired
 * with the user id read from its collapse key, wrapped in a CloudMessage and passed to the app
 * component's CloudMessageHandler, with the call blocking on the IO dispatcher until handling
 * finishes.
 */
package net.pellania.androidclient.cloud_message

import android.content.Context

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L

/**
 * Принимает FCM пуши и передаёт их в CloudMessageHandler в фоновом потоке
 */

private const val TAG = "ZenvirenFirebaseMessagingService"

class ZenvirenFirebaseMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
        _L.i(TAG, "onCreate")
    }

    /**
     * Without an application context the new token is dropped and not registered.
     */
    override fun onNewToken(token: String) {
        val context: Context? = applicationContext
        if (context == null) {
            _L.i("ZenvirenFirebaseMessagingService", "onNewToken, context is null")
            return
        } else {
            RegisterNotificationTokenWorker.enqueueWork(context, token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        _L.i(TAG, "onMessageReceived, collapseKey: %s, from: %s, data: %s", message.collapseKey, message.from, message.data)

        // A collapse key without a parseable id yields 0, which every handler branch except
        // service desk treats as having no addressee.
        val userId = getPushAddresseeId(message)
        val cloudMessage = CloudMessage(message.data, userId)

        // The message is handled before this method returns, so the service is not destroyed mid-handling.
        runBlocking(Dispatchers.IO) {
            appComponent(this@ZenvirenFirebaseMessagingService).cloudMessageHandler().onMessageReceived(cloudMessage)
        }
    }

    override fun onDestroy() {
        _L.i(TAG, "onDestroy")
        super.onDestroy()
    }

    private fun getPushAddresseeId(message: RemoteMessage): Int = extractUserIdFromCollapseKey(message.collapseKey)

    companion object {
        /**
         * User Id хранится в collapseKey начиная с 8-го символа; при неверном формате возвращается 0
         */
        @JvmStatic
        fun extractUserIdFromCollapseKey(ck: String?): Int {
            // substring(7) starts at the eighth character, and the length check leaves at least
            // one character there: "abcdefg123" gives "123" and user id 123, while "abcdefgx1"
            // fails to parse and gives 0.
            if (ck != null && ck.length >= 8) {
                try {
                    val userIdString = ck.substring(7)
                    return Integer.parseInt(userIdString)
                } catch (e: NumberFormatException) {
                    _L.w(
                        TAG, e,
                        "getLoggedInPushAddresseeId, failed to parse userId, userId holder value: %s", ck)
                }
            } else {
                _L.w(TAG, "getLoggedInPushAddresseeId, incorrect userId holder format value: %s", ck)
            }

            return 0
        }
    }
}

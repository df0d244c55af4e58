package net.pellania.androidclient.cloud_message

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

private const val TAG = "ZenvirenHmsMessageService"

class ZenvirenHmsMessageService : HmsMessageService() {

    /**
     * SupervisorJob keeps one failed message handler from cancelling the others launched in this
     * scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    override fun onCreate() {
        super.onCreate()
        _L.i(TAG, "onCreate")
    }

    override fun onNewToken(token: String?) {
        applicationContext?.let {
            // A null token is passed through; the worker then fetches a token itself.
            RegisterNotificationTokenWorker.enqueueWork(it, token)
        } ?: _L.i(TAG, "onNewToken, context is null")
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        if (message == null) {
            _L.i(TAG, "onMessageReceived, message is null")
            return
        }
        val ext = message.data?.let { mapMessage(it) }
        // getLoggedInPushAddresseeId returns null when userId is missing or not a number, so the
        // collapse-key fallback is used in that case.
        val loggedInPushAddresseeId = getLoggedInPushAddresseeId(ext)
                ?: ZenvirenFirebaseMessagingService.extractUserIdFromCollapseKey(message.collapseKey)


        val cloudMessage = CloudMessage(
                data = ext,
                userId = loggedInPushAddresseeId
        )

        // Handling runs on the IO dispatcher and is not cancelled when the service is destroyed,
        // so a message still being handled is not lost.
        scope.launch {
            appComponent().cloudMessageHandler().onMessageReceived(cloudMessage)
        }
    }

    override fun onDestroy() {
        _L.i(TAG, "onDestroy")
        super.onDestroy()
    }


    private fun mapMessage(data: String): MutableMap<String, String> {
        // data is a URL-encoded "key=value&key=value" string; the "data." prefix is stripped from keys

        val result = mutableMapOf<String, String>()

        // Parts without '=' are dropped; a later duplicate key overwrites an earlier one, e.g.
        // "data.a=1&a=2" gives a=2.
        data.split('&')
                .forEach { part ->
                    val positionOfEqualSign = part.indexOf('=')
                    if (positionOfEqualSign != -1) {
                        // Only the value is URL-decoded, the key is not; "data." is removed
                        // anywhere in the key, not just as a prefix.
                        result[part.substring(0, positionOfEqualSign).replace("data.", "")] = URLDecoder.decode(part.substring(positionOfEqualSign + 1), StandardCharsets.UTF_8.toString())
                    }
                }

        return result
    }

    private fun getLoggedInPushAddresseeId(ext: Map<String, String>?): Int? {
        return ext?.get("userId")
                ?.toIntOrNull()
    }
}

/*
 * Signs one account out on the server. logout packs the stored push token, the device's client
 * type and id, and the matching authorized user ids into a SignoutRequest, then sends it through
 * the login-flow service and returns only success or failure.
 */
package net.pellania.androidclient.newdesign.data.repository

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.map
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.SignoutRequest

private const val TAG = "LoginflowRepository"

class LoginflowRepository @Inject constructor(
    private val ac: AccountController,
    private val loginflowService: ZenvirenLoginflowService,
    private val systemInfo: SystemInfo,
    private val pushTokenStore: PushTokenStore
)
{
    suspend fun logout(accountKey: AccountKey): Try<Unit> {
        var token: ByteArray? = null
        try {
            token = pushTokenStore.pushToken?.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            _L.e(TAG, e, "token.getBytes exception", e)
        }
        // A missing or unconvertible token is sent as an empty byte array. The user id list is
        // empty when accountKey is not among the authorized keys.
        val request = SignoutRequest(
            token ?: ByteArray(0),
            systemInfo.clientType,
            systemInfo.deviceId,
            ac.authorizedAccountKeys.filter { it == accountKey }.map { it.userId }
        )

        // Only the outcome matters here: a success payload is dropped to Unit, and a failure
        // passes through unchanged.
        return loginflowService
            .signout(RequestData(request))
            .map { }
    }
}

@file:JvmName("AccessCodeFeatureFactoryKt")

package net.pellania.loginflow.view_domain.page.access_code.domain

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.map
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.common.getRecaptchaErrorOrNull
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.RecaptchaTokenStore
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.toError
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment

/**
 * Runs a request and, if the server asks for a captcha, shows the captcha screen, stores the token
 * and retries; repeats as long as captcha errors keep coming.
 */
internal suspend fun <T : AuthResponseBase> requestWithRecaptchaCheck(
    authBaseUrl: String,
    router: ZenvirenRouter,
    recaptchaTokenStore: RecaptchaTokenStore,
    fireRequest: suspend () -> Try2<T, AuthError>,
): Try2<T, Error> {
    val request = fireRequest()
    val recaptchaError = request.getRecaptchaErrorOrNull()
    if (recaptchaError == null) {
        // No captcha needed, so the result is returned directly with the auth error mapped to the
        // view error type.
        return if (request.isSuccess()) {
            (request as Try2.Success).map()
        } else {
            (request as Try2.Failure).error.toError()
        }
    }
    router.navigateTo(
        LfScreens.Recaptcha(
            authBaseUrl = authBaseUrl,
            recaptchaKey = recaptchaError.recaptcha
        )
    )
    // Wait for the captcha screen to report its result
    val result = suspendCancellableCoroutine<RecaptchaFragment.RecaptchaResult> { cont ->
        val listener = router.setResultListener("RECAPTCHA_TOKEN_KEY") { token ->
            if (token is RecaptchaFragment.RecaptchaResult) {
                // Results of other types are ignored, so the coroutine stays suspended until a
                // RecaptchaResult arrives or the caller is cancelled.
                cont.resume(token)
            }
        }

        // Removes the result listener on cancellation so it cannot resume a coroutine that has
        // already finished.
        cont.invokeOnCancellation {
            listener.dispose()
        }
    }
    // The token is saved per auth base URL before the retry, so the repeated request can send it.
    return if (result.token != null) {
        recaptchaTokenStore.setToken(authBaseUrl, result.token)
        requestWithRecaptchaCheck(authBaseUrl, router, recaptchaTokenStore, fireRequest)
    } else {
        // With no token, the first response is returned, and a captcha failure shows up as its
        // mapped error.
        if (request.isSuccess()) {
            (request as Try2.Success).map()
        } else {
            (request as Try2.Failure).error.toError()
        }
    }
}

/**
 * Example: if the current time is 1,000,000 ms, this returns 1,060,000 ms.
 */
internal fun createSendDate(): Long = System.currentTimeMillis() + 1000 * 60

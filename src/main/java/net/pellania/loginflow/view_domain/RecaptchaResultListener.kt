/*
 * Resumes the held cancellable continuation when a Cicerone result arrives as a
 * RecaptchaFragment.RecaptchaResult.
 */
package net.pellania.loginflow.view_domain

import com.github.terrakok.cicerone.ResultListener
import kotlinx.coroutines.CancellableContinuation
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment
import kotlin.coroutines.resume

internal class RecaptchaResultListener(private val continuation: CancellableContinuation<RecaptchaFragment.RecaptchaResult>) : ResultListener {
    override fun onResult(data: Any) {
        // Results of any other type are ignored, and the continuation stays suspended.
        if (data is RecaptchaFragment.RecaptchaResult) {
            continuation.resume(data)
        }
    }
}

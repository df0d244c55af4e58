/*
 * Called with any cause, including null, it disposes the held Cicerone result listener handler.
 */
package net.pellania.loginflow.view_domain

import com.github.terrakok.cicerone.ResultListenerHandler

internal class RecaptchaCancellationHandler(private val resultHandler: ResultListenerHandler) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        resultHandler.dispose()
    }
}

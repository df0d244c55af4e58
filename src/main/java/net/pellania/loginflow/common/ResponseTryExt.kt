package net.pellania.loginflow.common

import net.pellania.common.Try2
import net.pellania.common.isFailed
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.AuthResponseBase

/**
 * Returns the failure only when it is a Recaptcha error; a success or any other error type yields
 * null.
 */
internal fun Try2<out AuthResponseBase, AuthError>.getRecaptchaErrorOrNull(): AuthError.Recaptcha? {
    return if (isFailed()) {
        val error = error
        when (error) {
            is AuthError.Recaptcha -> error
            else -> null
        }
    } else null
}

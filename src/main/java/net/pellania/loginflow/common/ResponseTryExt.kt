/*
 * Pulls a recaptcha failure out of an auth result, in both extension and plain-function form.
 * Callers can then branch on a recaptcha challenge, while a success or any other error comes back
 * as null.
 */
package net.pellania.loginflow.common

import net.pellania.common.Try2
import net.pellania.common.isFailed
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.AuthResponseBase

internal fun Try2<out AuthResponseBase, AuthError>.getRecaptchaErrorOrNull(): AuthError.Recaptcha? {
    return if (isFailed()) {
        // Copied into a local so that the smart cast in the when below applies to it.
        val error = error
        when (error) {
            is AuthError.Recaptcha -> error
            else -> null
        }
    } else null
}

/**
 * Function form of [getRecaptchaErrorOrNull] for call sites that pass the result as an argument.
 */
@JvmName("recaptchaErrorOrNullOf")
internal fun getRecaptchaErrorOrNull(result: Try2<out AuthResponseBase, AuthError>): AuthError.Recaptcha? =
    result.getRecaptchaErrorOrNull()


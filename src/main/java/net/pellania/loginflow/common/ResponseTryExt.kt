package net.pellania.loginflow.common

import net.pellania.common.Try2
import net.pellania.common.isFailed
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.view_domain.AllRequest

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

/**
 * Function form of [getRecaptchaErrorOrNull] for call sites that pass the result as an argument.
 */
internal fun getRecaptchaErrorOrNull(result: Try2<out AuthResponseBase, AuthError>): AuthError.Recaptcha? =
    result.getRecaptchaErrorOrNull()

/**
 * Pairs a successful response with the request that produced it; a failure keeps its error.
 */
internal fun Try2<AuthResponseBase, AuthError>.with(request: AllRequest): Try2<Pair<AuthResponseBase, AllRequest>, AuthError> =
    when (this) {
        is Try2.Success -> Try2.Success(value to request)
        is Try2.Failure -> this
    }

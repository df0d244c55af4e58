/*
 * Pairs the routing outcome with the raw request result, so callers can read both.
 */
package net.pellania.loginflow.view_domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.AuthResponseBase

data class Result<T : AuthResponseBase>(
    val destinationTry: Try2<Destination, Error>,
    val resTry: Try2<T, AuthError>
)

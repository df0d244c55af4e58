/*
 * Declares a suspending logout whose result comes wrapped in a Try.
 */
package net.pellania.common.core.account

import net.pellania.common.Try

interface LogoutUseCase {
    suspend fun trueLogout(shadow: Boolean): Try<Unit>
}

/*
 * Builds a LogoutUseCase bound to one account key, and it is called like a function.
 */
package net.pellania.common.core.account

interface LogoutUseCaseFactory {
    operator fun invoke(accountKey: AccountKey): LogoutUseCase
}

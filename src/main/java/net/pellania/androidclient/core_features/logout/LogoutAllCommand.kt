/*
 * Builds a command that runs trueLogout(false) on a new use case for each key from
 * getAuthorizedAccountKeys(), one after another, then calls appInteractor.update(null).
 */
package net.pellania.androidclient.core_features.logout

import javax.inject.Inject

import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.whitetea.core.Command

class LogoutAllCommand @Inject constructor(
    private val ac: AccountController,
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val appInteractor: AppInteractor
) {
    operator fun invoke(): Command<Unit, Unit> = Command.idle {
        // With an empty key list, only the final update runs.
        ac.getAuthorizedAccountKeys().forEach { key ->
            val luc = logoutUseCaseFactory(key)
            luc.trueLogout(false)
        }

        appInteractor.update(null)
    }
}

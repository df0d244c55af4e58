/*
 * Builds the splash start-up command, which logs out each authorized account that has no profile
 * and then marks app start-up as done. Keys that resolve to no account are logged as errors and
 * dropped by filterNotNull. The remaining accounts are checked one by one, with each logout
 * running inside the same Command.idle block.
 */
package net.pellania.androidclient.core_features.splash

import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.whitetea.core.Command

class InitAppCommand @Inject constructor(
    private val appInteractor: AppInteractor,
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val ac: AccountController,
) {

    operator fun invoke(): Command<Unit, Unit> {
        return Command.idle {
            ac.authorizedAccountKeys
                .map {
                    ac.getAccount(it).also { account ->
                        if (account == null) _L.e("SplashFeature", "account $it not found")
                    }
                }
                .filterNotNull()
                .forEach { acc ->
                    if (acc.profile == null) {
                        _L.d("SplashFeature", "profile ${acc.accountKey} not found, logging out...")
                        val luc = logoutUseCaseFactory.invoke(acc.accountKey)
                        luc.trueLogout(shadow = false)
                    }
                }

            // This call runs only after the loop has finished, so any needed logouts are started
            // before start-up is reported done.
            appInteractor.appInitDone()
        }
    }
}

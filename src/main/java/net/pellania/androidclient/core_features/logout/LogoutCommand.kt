/*
 * Logs out one account, then replaces the navigation stack with a login-flow screen chosen from
 * what is left in the account store. The work runs in an idle command that emits no messages, so
 * the store that runs it never changes.
 */
package net.pellania.androidclient.core_features.logout

import javax.inject.Inject
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.AccountStore
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.core.account.baseUrl
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.common.navigation.setFadeAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.whitetea.core.Command

class LogoutCommand @Inject constructor(
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val router: ZenvirenRouter,
    private val accountStore: AccountStore) {

    operator fun invoke(accountKey: AccountKey,
                        shadow: Boolean) = Command.idle<Unit, Unit> {
        val logoutUseCase = logoutUseCaseFactory(accountKey)
        logoutUseCase.trueLogout(shadow)
        // This lookup runs after trueLogout, so it sees the store as that call left it, and null
        // means the account is no longer stored.
        val account = accountStore.getAccounts().firstOrNull { it.accountKey == accountKey }
        val emailLp = account?.emailLp

        val screen = when {
            // With no accounts left, the flow starts from Slides. A missing, still authorized or
            // emailLp-less account goes to ChangeAccount. Otherwise ConfirmAccess is filled from
            // the stored account.
            accountStore.getAccounts().isEmpty() -> LfScreens.Slides()
            account == null || account.authorized || emailLp == null -> LfScreens.ChangeAccount()
            else -> LfScreens.ConfirmAccess(
                orgLogoUrl = account.orgLogoUrl,
                companyName = account.orgNameLp,
                email = emailLp,
                personId = account.accountKey.userId,
                region = account.region,
                baseUrl = account.accountKey.baseUrl()
            )
        }

        router.newRootScreen(setFadeAnimation(screen))
    }
}

/*
 * Supplies the base domain saved in preferences so the login screen can offer it, reading the
 * saved login and domain when subscribed and emitting the result on the computation scheduler.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import io.reactivex.Single

import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.AcHelp
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager

class GetSavedUserBaseDomainUseCase(private val schedulers: SchedulerProvider,
                                    private val accountController: AccountController,
                                    private val preferencesManager: PreferencesManager,
                                    private val urlProvider: UrlProvider) : AuthorizationSingleUseCase<String> {
    override fun launch(): Single<String> {
        return Single.create<String> { emitter ->
            val login = preferencesManager.userLogin
            // Since && binds tighter than ||, the test is null domain or (login matches a profile
            // and domain matches a profile); a saved domain whose login matches no profile is
            // still returned.
            val baseDomain = preferencesManager.userBaseDomain
            // Empty when nothing is saved or the saved domain already belongs to a known profile
            emitter.onSuccess(
                    if (baseDomain == null
                            || AcHelp.hasProfileWithEmail(login, accountController)
                            && AcHelp.hasProfileWithBaseDomain(baseDomain, accountController)) "" else baseDomain)
        }.subscribeOn(schedulers.computation())
    }
}

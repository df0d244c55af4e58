/*
 * Continues login for a given email and person. If that person is already signed in on the device,
 * it goes straight to loading. Otherwise it runs the base login request, and apply maps the server
 * reply to the next screen.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import io.reactivex.Single

import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.loginflow.data.AuthorizationRepository
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.LoginOptionsLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.Utils

class ProceedWithCertainOrgUseCase(
        baseUrl: String?,
        schedulers: SchedulerProvider,
        repository: AuthorizationRepository,
        accountController: AccountController,
        private val urlProvider: UrlProvider,
        private val email: String,
        private val personId: Int?) : ProcessLoginUseCaseBase(schedulers, repository, accountController,
        ProcessLoginParams.toSignInWithCertainOrg(baseUrl, email, personId)) {
    override fun launch(): Single<LoginFlowAction> {
        // A match needs the email equal ignoring case and a non-null personId equal to the profile
        // id. Users without a profile are skipped, and a missing profile email is only logged,
        // because equals then returns false.
        for (userId in mAccountController!!.getAuthorizedUserIds()) {
            val profile: Profile = mAccountController!!.getUserProfile(mAccountController!!.getFirstAccount(userId).accountKey) ?: continue
            if (profile.eMail == null)
                _L.e(TAG, "launch, profile.eMail == null")
            if (email.equals(profile.eMail, ignoreCase = true) && personId != null && personId == profile.id) {
                return Single.just(ShowLoadingLoginFlowAction.forLoggedInUser(userId, urlProvider))
            }
        }
        // With no signed-in match, the base class launch runs.
        return super.launch()
    }

    override fun apply(plr: ProcessLoginResult): LoginFlowAction? {

        if ("show_options" != plr.result && "email_sent" != plr.result)
            _L.w(TAG, "apply, unexpected result. Result: %s", plr)

        plr.processMandatorySamlIfNeeded()

        // Accepting signup wins over the result. accepted_types [password, signup] with result
        // email_sent gives CreateAccount. [password] with email_sent asks for the access code.
        // Anything else shows the login options.
        return if (!Utils.Collections.isEmpty(plr.accepted_types) && plr.accepted_types.contains("signup"))
            LoginFlowAction.CreateAccount
        else if ("email_sent" == plr.result)
            EnterCodeLoginFlowAction.accessCode(baseUrl, email, personId, false)
        else LoginOptionsLoginFlowAction(baseUrl, email, personId, plr.accepted_types, plr.recaptcha_v2_android_key, plr.saml_idp_url)
    }

    companion object {
        private const val TAG = "ProceedWithCertainOrgUseCase"
    }
}

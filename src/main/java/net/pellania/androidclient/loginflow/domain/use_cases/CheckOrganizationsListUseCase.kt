/*
 * Turns the server's answer to an organizations-list login request for an email into the next
 * login-flow step. The request parameters come from ProcessLoginParams.toCheckOrganizationsList
 * and go to ProcessLoginUseCaseBase; apply maps the returned ProcessLoginResult to an action.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.data.AuthorizationRepository
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams
import net.pellania.androidclient.loginflow.domain.actions.CheckEmailAction
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.ShowChooseOrgLoginFlowAction
import net.pellania.androidclient.newdesign.account.AccountController

class CheckOrganizationsListUseCase(baseUrl: String?,
                                    schedulers: SchedulerProvider,
                                    repository: AuthorizationRepository,
                                    accountController: AccountController,
                                    private val mEmail: String)
    : ProcessLoginUseCaseBase(schedulers, repository, accountController, ProcessLoginParams.toCheckOrganizationsList(baseUrl, mEmail)) {
    override fun apply(plr: ProcessLoginResult): LoginFlowAction {
        // Any other result, null included, logs a warning and falls back to CheckEmailAction
        // without a person id.
        if (!"organizations_displayed".equals(plr.result)) {
            _L.w(TAG, "apply, unexpected result. Result: %s", plr)
            return CheckEmailAction(null)
        }

        val activeOrgs = plr.organizations?.filter { it.activated }

        // With two activated organizations out of three the chooser shows all three, inactive one
        // included; with one activated its personId goes on; with none, or no list, the person id
        // is null.
        return when {
            (activeOrgs?.size ?: 0) > 1 -> ShowChooseOrgLoginFlowAction(baseUrl, plr.organizations!!, mEmail)
            (activeOrgs?.size ?: 0) == 1 -> {
                val integer = activeOrgs!!.first().personId
                CheckEmailAction(integer)
            }
            else -> CheckEmailAction(null)
        }
    }

    companion object {
        private const val TAG = "CheckOrganizationsListUseCase"
    }
}

/*
 * Drives the choose-organization page of the login flow. It turns the organizations carried by the
 * start action into list entries and shows them once the view is ready. When one is picked, it
 * runs the org-specific use case. Both network steps share one mBlockUi flag, which is raised on
 * subscribe and dropped on success or error, so further picks are ignored while a request is in
 * flight. Each resulting action passes through onNewAction, which may chain an access-code request
 * before handing off to the base class.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org

import android.os.Bundle

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.LoginOptionsLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.ShowChooseOrgLoginFlowAction
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase
import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationEntry

internal class ChooseOrgPresenterImpl(
     pageActionHandler: PageActionHandler,
     useCases: AuthorizationUseCaseProvider,
     schedulers: SchedulerProvider,
     startArguments: Bundle)
    : PagesPresenterBase<ChooseOrgLfContract.View, ShowChooseOrgLoginFlowAction>(
        LoginFlowNavigationContract.Page.ChooseOrg, pageActionHandler, useCases, schedulers, startArguments),
    ChooseOrgLfContract.Presenter {

    private val mBaseUrl: String?
    private val mEmail: String
    private val mOrgList: List<OrganizationEntry>
    /**
     * True from subscription until the pending use case emits or fails; only onOrgChosen reads it.
     */
    private var mBlockUi: Boolean = false

    init {
        // Throws IllegalArgumentException if the recovered start action is of any other type,
        // before any field is read from it.
        require(mAction.actionType == LoginFlowAction.Type.ChooseOrg)

        mBaseUrl = mAction.baseUrl
        mEmail = mAction.email
        // A logo URL is built only for organizations flagged hasLogo, from the start action's base
        // URL and the organization id; the others get null.
        mOrgList = mAction.orgList.map { OrganizationEntry(
                orgId = it.organizationId,
                orgName = it.organizationName,
                personId = it.personId,
                orgLogoUrl =
                    if (it.hasLogo)
                        OrganizationEntry.createOrgLogoUrl(mBaseUrl, it.organizationId)
                    else
                        null) }
    }

    override fun onOrgChosen(entry: OrganizationEntry) {
        // Drops taps that arrive while an earlier request is still running, so only one request is
        // in flight at a time.
        if (mBlockUi)
            return

        // Combines the chosen entry's personId with the base URL and email from the start action;
        // the result or error is delivered on the main scheduler.
        mDisposables.add(mUseCases.proceedWithCertainOrg(mBaseUrl, mEmail, entry.personId)
            .launch()
            .observeOn(mSchedulers.main())
            .doOnSubscribe { mBlockUi = true }
            .doOnEvent { _, _ -> mBlockUi = false }
            .subscribe({ action: LoginFlowAction -> onNewAction(action) },
                    { error: Throwable -> onError(error) }))
    }

    override fun onNewAction(action: LoginFlowAction) {
        if (action.actionType == LoginFlowAction.Type.ShowLoginOptions) {
            action as LoginOptionsLoginFlowAction
            // True when neither password nor saml is among the accepted types, including when
            // acceptedTypes is empty.
            val noSpecialAuthOptions = !action.acceptedTypes.any {
                it == LoginOptionsLoginFlowAction.AcceptedLoginType.password ||
                        it == LoginOptionsLoginFlowAction.AcceptedLoginType.saml
            }

            if (noSpecialAuthOptions) {
                // In that case the login options page is skipped: an access code is requested
                // straight away, and the resulting action is fed back into this same method
                // instead of the base class.
                mDisposables.add(mUseCases.createAccessCode(
                        action.baseUrl,
                        action.email,
                        action.personId,
                        action.recaptchaKey)
                    .launch()
                    .observeOn(mSchedulers.main())
                    .doOnSubscribe { mBlockUi = true }
                    .doOnEvent { _, _ -> mBlockUi = false }
                    .subscribe({ newAction -> onNewAction(newAction) },
                        { error: Throwable -> onError(error) }))
                return
            }
        }

        // Any other action, or login options that include password or saml, goes to the base class
        // handling.
        super.onNewAction(action)
    }

    override fun onViewReady(view: ChooseOrgLfContract.View) {
        super.onViewReady(view)
        // Runs after the base setup, so the list built in init is shown on every view attach.
        view.showOrganizationList(mOrgList)
    }

    override fun recoverStartAction(startArguments: Bundle): ShowChooseOrgLoginFlowAction {
        return ShowChooseOrgLoginFlowAction.deserialize(startArguments)
    }
}

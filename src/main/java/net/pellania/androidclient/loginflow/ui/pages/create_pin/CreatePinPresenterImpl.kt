/*
 * Presenter for the create-PIN page that keeps no state beyond what the base class holds. Its
 * lifecycle overrides only defer to the base, and the error-dialog buttons do nothing. The page
 * moves on only when the view calls openNextScreen.
 */
package net.pellania.androidclient.loginflow.ui.pages.create_pin

import android.os.Bundle

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.domain.actions.CreatePinAction
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase

class CreatePinPresenterImpl(
    pageActionHandler: PageActionHandler,
    useCases: AuthorizationUseCaseProvider,
    schedulers: SchedulerProvider,
    startArguments: Bundle)
    : PagesPresenterBase<CreatePinContract.View, CreatePinAction>(
        LoginFlowNavigationContract.Page.CreatePIN, pageActionHandler, useCases, schedulers, startArguments),
    CreatePinContract.Presenter {

    override fun onViewReady(view: CreatePinContract.View) {
        super.onViewReady(view)
    }

    override fun onErrorPositiveButtonClicked() {}

    override fun onErrorNegativeButtonClicked() {}

    /**
     * Returns false for every back press on this page.
     */
    override fun onBackPressed() = false

    override fun onViewCleared() {
        super.onViewCleared()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Rebuilds the typed CreatePinAction from the start arguments Bundle.
     */
    override fun recoverStartAction(startArguments: Bundle): CreatePinAction {
        return CreatePinAction.deserialize(startArguments)
    }

    override fun openNextScreen() {
        // Emits a fresh CreatePinAction carrying the start action's userId and isFirstLoginInOrg,
        // routed through the base onNewAction.
        onNewAction(CreatePinAction(mAction.userId, mAction.isFirstLoginInOrg))
    }
}

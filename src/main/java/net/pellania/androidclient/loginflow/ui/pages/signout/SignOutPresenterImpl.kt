/*
 * Starts the sign-out for the action's user as soon as the presenter is built. It then reacts to
 * two signals: the use case's resulting action, passed to onNewAction, and the user's state flow,
 * which sends RelaunchLogin once the state is NotActive. Use case errors go to onError.
 */
package net.pellania.androidclient.loginflow.ui.pages.signout

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.SignOutLoginFlowAction
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.UserState
import net.pellania.common.coroutine.AppDispatchers

/**
 * Signs the action's user out; the login is relaunched once the account is no longer active.
 */
class SignOutPresenterImpl(
    pageActionHandler: PageActionHandler,
    useCases: AuthorizationUseCaseProvider,
    schedulers: SchedulerProvider,
    startArguments: Bundle,
    appStateInteractor: AppStateInteractor,
    dispatchers: AppDispatchers,
) : PagesPresenterBase<SignOutContract.View, SignOutLoginFlowAction>(
    LoginFlowNavigationContract.Page.SignOut, pageActionHandler, useCases, schedulers, startArguments
), SignOutContract.Presenter {

    /**
     * A separate scope with its own Job on the main dispatcher, so the flow collection runs on the
     * main thread and can be cancelled apart from the Rx disposables.
     */
    private val scope = CoroutineScope(Job() + dispatchers.main)

    init {
        // Subscribed before the use case runs, so the NotActive that ends the logout is not missed.
        appStateInteractor.getUserStateFlow(mAction.userId)
            .onEach { if (it is UserState.NotActive) onNewAction(LoginFlowAction.RelaunchLogin) }
            .launchIn(scope)
        // mAction and mUseCases are read here, so they must already be set when the base
        // constructor returns. observeOn keeps onNewAction and onError on the main thread.
        mDisposables.add(mUseCases.signOut(mAction.userId).launch()
            .observeOn(mSchedulers.main())
            .subscribe({ onNewAction(it) }, { onError(it) }))
    }

    override fun recoverStartAction(startArguments: Bundle): SignOutLoginFlowAction = SignOutLoginFlowAction.deserialize(startArguments)

    /**
     * Cancelling the scope stops the state-flow collection, so no RelaunchLogin is sent after the
     * page is destroyed.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

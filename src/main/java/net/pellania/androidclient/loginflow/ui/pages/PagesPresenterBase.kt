/*
 * Subclasses receive the use case provider and scheduler provider, and register their
 * subscriptions in mDisposables. The page type, action handler and start arguments are passed
 * unchanged to SimplePagesPresenterBase, which rebuilds the start action and reports errors and
 * actions to the flow.
 */
package net.pellania.androidclient.loginflow.ui.pages

import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract

/**
 * A page presenter that runs login use cases; their subscriptions end with the presenter.
 */
abstract class PagesPresenterBase<V : LoginFlowPageContract.View, A : LoginFlowAction>(
    pageType: LoginFlowNavigationContract.Page,
    pageActionHandler: PageActionHandler,
    @JvmField protected val mUseCases: AuthorizationUseCaseProvider,
    @JvmField protected val mSchedulers: SchedulerProvider,
    startArguments: Bundle,
) : SimplePagesPresenterBase<V, A>(pageActionHandler, pageType, startArguments) {

    /**
     * Shared by all subclass subscriptions, so a single clear in onDestroy ends every one of them.
     */
    @JvmField
    protected val mDisposables = CompositeDisposable()

    override fun onDestroy() {
        // Clearing happens before super.onDestroy reports the page closed, so no use case callback
        // can run after the flow has been told this page ended.
        mDisposables.clear()
        super.onDestroy()
    }
}

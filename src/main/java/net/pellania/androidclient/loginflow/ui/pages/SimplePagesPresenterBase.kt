package net.pellania.androidclient.loginflow.ui.pages

import android.os.Bundle
import net.pellania.androidclient.R
import net.pellania.androidclient.data.exceptions.isConnectionException
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract
import net.pellania.androidclient.utils.ResourceUtils

/**
 * Base of the login page presenters: the page's start action is rebuilt from the arguments the
 * page was opened with, actions and unhandled errors go to the flow's PageActionHandler.
 */
abstract class SimplePagesPresenterBase<V : LoginFlowPageContract.View, A : LoginFlowAction>(
    @JvmField protected val pageActionHandler: PageActionHandler,
    fallback: LoginFlowNavigationContract.Page,
    args: Bundle,
) : LoginFlowPageContract.Presenter<V> {

    /** The page this presenter serves; the flow keeps one presenter per page under it. */
    @JvmField
    val pageType: LoginFlowNavigationContract.Page = fallback

    @JvmField
    protected var mView: V? = null

    @JvmField
    protected val mAction: A = recoverStartAction(args)

    protected abstract fun recoverStartAction(startArguments: Bundle): A

    override fun onViewReady(view: V) {
        mView = view
    }

    override fun onViewCleared() {
        mView = null
    }

    override fun onDestroy() {
        mView = null
        pageActionHandler.onPageClosed(pageType)
    }

    override fun onBackPressed(): Boolean = false

    override fun onErrorPositiveButtonClicked() {}

    override fun onErrorNegativeButtonClicked() {}

    protected open fun onNewAction(loginFlowAction: LoginFlowAction) {
        pageActionHandler.onNewAction(loginFlowAction)
    }

    /**
     * A LoginFlowError goes to the page first (onLoginFlowErrorReceived), a lost connection to
     * onConnectionError; anything else is the flow's.
     */
    protected open fun onError(error: Throwable) {
        if (error is LoginFlowError && onLoginFlowErrorReceived(error)) return
        if (error.isConnectionException()) {
            onConnectionError()
            return
        }
        pageActionHandler.onError(error)
    }

    /** @return true when the page handled the error itself */
    protected open fun onLoginFlowErrorReceived(loginFlowError: LoginFlowError): Boolean = false

    protected open fun onConnectionError() {
        mView?.showErrorWithVariants(
            ResourceUtils.string(R.string.connection_error),
            ResourceUtils.string(R.string.al_dialog_neterror_body),
            ResourceUtils.string(R.string.retry),
            ResourceUtils.string(R.string.cancel)
        )
    }
}

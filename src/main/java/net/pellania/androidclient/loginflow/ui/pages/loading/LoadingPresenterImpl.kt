/*
 * Runs the loading page of the login flow and reports progress to the view until it can send a
 * login-complete action. On creation it either runs an easy login with the token from the start
 * action, which then leads into cache initialization, or starts cache initialization directly for
 * the start action's user. When the account still needs a first sync, a sync follows. Rx work is
 * held in mDisposables, while the sync coroutine lives in coroutineScope, which onDestroy cancels.
 * Failures become retry/cancel dialogs: retry relaunches login, and cancel moves to another synced
 * account, goes back to the start page, or signs the user out.
 */
package net.pellania.androidclient.loginflow.ui.pages.loading

import android.os.Bundle

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.exceptions.ServerException
import net.pellania.androidclient.data.exceptions.isConnectionException
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.RelaunchLoginAction
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.SignOutLoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.UserLoginCompleteLoginFlowAction
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.createMainCoroutineScope
import net.pellania.contract.data.ErrorCodes

private const val TAG = "LoadingPresenterImpl"

class LoadingPresenterImpl(
    pageActionHandler: PageActionHandler,
    useCases: AuthorizationUseCaseProvider,
    schedulers: SchedulerProvider,
    startArguments: Bundle,
    private val ac: AccountController,
    private val pm: PreferencesManager,
    private val appStateInteractor: AppStateInteractor
) : PagesPresenterBase<LoadingPageContract.View, ShowLoadingLoginFlowAction>(
    LoginFlowNavigationContract.Page.Loading,
    pageActionHandler,
    useCases,
    schedulers,
    startArguments
),
    LoadingPageContract.Presenter {


    companion object {
        /**
         * Final progress value, set when cache initialization finishes with no sync needed or when
         * the sync succeeds.
         */
        const val PROGRESS_VALUE_MAX = 100
    }

    // -1 means no progress has been reported yet
    private var mProgress: Int = -1
    /**
     * Holds the init-time cache launch and the sync coroutine; mDisposables.clear() does not reach
     * it, only cancel() in onDestroy does.
     */
    private val coroutineScope: CoroutineScope = createMainCoroutineScope()


    init {
        // With a token, cache initialization starts only after easy login reports ShowZenvirenUi;
        // without one it starts straight away for mAction.userId.
        if (mAction.easyLoginToken != null) {
            launchEasyLogin(mAction.easyLoginToken!!)
        } else {
            coroutineScope.launch {
                launchCacheInitialization(mAction.userId)
            }
        }
    }

    override fun onViewReady(view: LoadingPageContract.View) {
        super.onViewReady(view)

        // Replays the last reported progress to a newly attached view, so a view attached after
        // progress reached 40 shows 40 at once instead of an empty bar.
        if (mProgress != -1) {
            mView?.setLoadingProgress(mProgress)
        }
        mView?.showNavigationPanelDecoration()
    }

    override fun onBackPressed(): Boolean {
        mView?.hideActivity()
        return true
    }

    override fun onErrorNegativeButtonClicked() {
        // Cancel handling: if the current user's first account is already synced, login relaunches
        // for the first authorized account that needs no first sync, which may be this user's own
        // key, or else goes to the start page; otherwise the user is logged out and signed out of
        // the flow.
        if (!AccountController.needFirstSync(ac.getFirstAccount(mAction.userId).accountKey, ac)) {
            ac.authorizedAccountKeys.firstOrNull { !AccountController.needFirstSync(it, ac) }?.let { key ->
                onNewAction(RelaunchLoginAction(key.userId))
            } ?: run {
                onNewAction(ShowStartLoginFlowAction(false))
            }
        } else {
            appStateInteractor.logoutUser(mAction.userId)
            onNewAction(SignOutLoginFlowAction(mAction.userId))
        }
    }

    /**
     * Retry restarts the whole login.
     */
    override fun onErrorPositiveButtonClicked() = onNewAction(LoginFlowAction.RelaunchLogin)

    override fun onNewAction(loginFlowAction: LoginFlowAction) {
        if (loginFlowAction.actionType == LoginFlowAction.Type.ShowZenvirenUi) {
            _L.d(TAG, "id129110114, SHOW ZENVIREN UI")
            // Clearing drops any in-flight easy login, cache initialization or earlier delayed
            // hand-off, so only this latest ShowZenvirenUi action reaches the base presenter; work
            // launched in coroutineScope is not affected.
            mDisposables.clear()
            // Hand the action over to the base presenter after a short delay
            mDisposables.add(
                Observable
                    .timer(150, TimeUnit.MILLISECONDS)
                    .observeOn(mSchedulers.main())
                    .doOnComplete {
                        // Runs on the main scheduler 150 ms after the action arrived, unless a
                        // later ShowZenvirenUi action cleared this timer first.
                        super.onNewAction(loginFlowAction)
                    }.subscribe()
            )
        } else {
            // All other action types pass straight through with no delay.
            super.onNewAction(loginFlowAction)
        }
    }

    /**
     * Returns true only for the two error types handled here; any other error returns false and is
     * left to the caller.
     */
    override fun onLoginFlowErrorReceived(loginFlowError: LoginFlowError): Boolean {
        return when {
            loginFlowError.type === LoginFlowError.Type.InvalidLogin -> {
                onNewAction(LoginFlowAction.RelaunchLogin)
                true
            }

            loginFlowError.type === LoginFlowError.Type.CacheLoadError -> {
                // A cache load failure uses the same retry/cancel network dialog as a connection
                // error during sync.
                onConnectionError()
                true
            }

            else -> false
        }
    }

    override fun onConnectionError() {
        val title = ResourceUtils.string(R.string.connection_error)
        val desc = ResourceUtils.string(R.string.al_dialog_neterror_body)
        showErrorDialog(title, desc)
    }

    private fun showErrorDialog(title: String, description: String) {
        // Without a view the dialog is dropped and is not queued, so unlike progress it is not
        // shown when a view attaches later.
        if (mView == null) {
            return
        }

        mView?.showErrorWithVariants(
            title,
            description,
            ResourceUtils.string(R.string.retry),
            ResourceUtils.string(R.string.cancel)
        )
    }

    /**
     * Rebuilds the page's start action from the bundle it was launched with.
     */
    override fun recoverStartAction(startArguments: Bundle): ShowLoadingLoginFlowAction {
        return ShowLoadingLoginFlowAction.deserialize(startArguments)
    }


    private fun launchEasyLogin(loginToken: String) {
        // Progress shows 0 as soon as the login request is subscribed, and results are handled on
        // the main thread.
        mDisposables.add(
            mUseCases
                .easyLogin(mAction.baseUrl, loginToken)
                .launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe { onNewProgress(0) }
                .subscribe({ action ->
                    if (action.actionType != LoginFlowAction.Type.ShowZenvirenUi) {
                        // Any result other than ShowZenvirenUi, such as an error or relaunch
                        // action, goes through onNewAction.
                        onNewAction(action)
                    } else {
                        // Reads the user id by casting, which needs a ShowZenvirenUi result from
                        // easy login to be a UserLoginCompleteLoginFlowAction.
                        launchCacheInitialization((action as UserLoginCompleteLoginFlowAction).userId)
                    }
                }) { throwable -> onError(throwable) })
    }

    private fun launchCacheInitialization(userId: Int) {
        // An invalid id gets an Unknown login flow error and starts no cache work.
        if (!IntentHelper.isValidUserID(userId)) {
            _L.e(TAG, "launchCacheInitialization, Cache cant be initialized for invalid user id")
            onError(LoginFlowError(LoginFlowError.Type.Unknown))
            return
        }

        // Each progress value emitted by cache initialization goes to the view, errors go to
        // onError, and completion decides whether a sync is needed.
        mDisposables.add(
            mUseCases.initializeCache(userId)
                .launch()
                .observeOn(mSchedulers.main())
                .subscribe({ progress -> onNewProgress(progress) }, { throwable -> onError(throwable) },
                    {
                        // Looks at the user's first account: if it still needs a first sync,
                        // completion waits for launchSync; otherwise progress jumps to the maximum
                        // and login completes.
                        if (AccountController.needFirstSync(ac.getFirstAccount(userId).accountKey, ac)) {
                            _L.d(TAG, "CACHE INIT DONE")
                            launchSync(userId)
                        } else {
                            _L.d(TAG, "CACHE INIT DONE, NO SYNC")
                            onNewProgress(PROGRESS_VALUE_MAX)
                            onNewAction(
                                UserLoginCompleteLoginFlowAction(
                                    userId,
                                    mAction.isFirstLoginInOrg
                                )
                            )
                        }
                    })
        )
    }

    /**
     * Runs as a coroutine, so a ShowZenvirenUi action clearing mDisposables does not stop it; only
     * onDestroy does.
     */
    private fun launchSync(userId: Int) = coroutineScope.launch {
        val osluc = mUseCases.sync(userId)
        val result = osluc.sync()

        when (result) {
            is Try.Success -> {
                onNewProgress(PROGRESS_VALUE_MAX)
                onNewAction(
                    UserLoginCompleteLoginFlowAction(
                        userId,
                        mAction.isFirstLoginInOrg
                    )
                )
            }

            is Try.Failure -> {
                val error = result.error

                when {
                    // Connection failures show the network retry dialog rather than a server error
                    // title.
                    error.isConnectionException() -> {
                        onConnectionError()
                    }

                    error is ServerException -> {
                        // An AccessDenied server code still completes the login, but progress is
                        // not raised to the maximum first.
                        if (error.code == ErrorCodes.AccessDenied.id) {
                            onNewAction(
                                UserLoginCompleteLoginFlowAction(
                                    userId,
                                    mAction.isFirstLoginInOrg
                                )
                            )
                        } else {
                            // The server_error string is formatted with the numeric error code,
                            // and the dialog has no description.
                            val title =
                                ResourceUtils
                                    .string(R.string.server_error)
                                    .format(error.code)
                            showErrorDialog(title, "")
                        }
                    }

                    else -> {
                        // Every other failure gets a generic title with no description.
                        val title = ResourceUtils.string(R.string.unknown_error)
                        showErrorDialog(title, "")
                    }
                }
            }
        }
    }

    private fun onNewProgress(progress: Int) {
        // Stored first so that onViewReady can replay it to a view attached later.
        mProgress = progress
        mView?.setLoadingProgress(progress)
    }

    override fun onDestroy() {
        // Cancels the sync coroutine and any pending launch before the base presenter tears down.
        coroutineScope.cancel()
        super.onDestroy()
    }
}

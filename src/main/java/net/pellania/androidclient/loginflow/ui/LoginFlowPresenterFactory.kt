/*
 * Builds the login flow's view model: create returns a LoginFlowPresenter wired with the
 * constructor's dependencies and a newly built AuthorizationUseCaseProvider. That provider takes
 * shared services from the static app component. It also receives lambdas that turn a user id into
 * that user's component through the account controller, so these per-account lookups happen only
 * when a lambda is invoked. Any other requested class is logged and rejected with an exception.
 */
package net.pellania.androidclient.loginflow.ui

import android.content.ContentResolver
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.androidclient.P
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.di.tools.DependencyInjector
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.domain.use_cases.OneSyncLoopUseCase
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPresenter
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.ServerCookieStore
import net.pellania.androidclient.use_cases.SyncUseCase

class LoginFlowPresenterFactory(
    private val mDependencyInjector: DependencyInjector,
    private val ac: AccountController,
    private val dirManagerTemp: DirManagerTemp,
    private val preferencesManager: PreferencesManager,
    private val mStartArguments: Bundle?,
    private val contentResolver: ContentResolver,
    private val systemInfo: SystemInfo,
    private val urlProvider: UrlProvider,
    private val broadcaster: Broadcaster,
    private val dispatchers: AppDispatchers,
    private val appStateInteractor: AppStateInteractor) :
    ViewModelProvider.Factory {

    companion object {
        private const val TAG = "LoginFlowPresenterFactory"
    }

    // Login use cases from the app component; per-account parts from the account's user component.
    private fun authorizationUseCaseProvider(): AuthorizationUseCaseProvider {
        val app = P.getAppComponentStatic()
        // Maps a user id to the first account's key and then to that account's user component, and
        // it runs again on every call of the lambdas below.
        val user = { id: Int -> P.getUserComponentStatic(ac.getFirstAccount(id).accountKey) }
        // The last four lambdas each take a user id and build that user's cc, task list calculator
        // factory, and the V1 or V2 one-sync-loop use case over the user's sync repository.
        return AuthorizationUseCaseProvider(mDependencyInjector.commonToolsDependencyInjector.schedulerProvider, app.jf(), ac,
            preferencesManager, app.cm(), urlProvider, ServerCookieStore(), appStateInteractor, systemInfo, broadcaster, preferencesManager,
            { user(it).cc() }, { user(it).taskListCalculatorFactory() },
            { OneSyncLoopUseCase.SyncV1UseCase(SyncUseCase(user(it).syncRepository()), dispatchers) },
            { OneSyncLoopUseCase.SyncV2UseCase(user(it).syncRepository(), dispatchers) })
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            // isAssignableFrom is true for LoginFlowPresenter and for any of its supertypes, so
            // asking for one of those also yields a LoginFlowPresenter, and the cast to T is
            // unchecked.
            modelClass.isAssignableFrom(LoginFlowPresenter::class.java) -> {
                LoginFlowPresenter(authorizationUseCaseProvider(),
                        ac,
                        dirManagerTemp,
                        preferencesManager,
                        mDependencyInjector.commonToolsDependencyInjector.schedulerProvider,
                        contentResolver,
                        systemInfo,
                        appStateInteractor,
                        mStartArguments,
                        ac,
                        urlProvider,
                        broadcaster,
                        dispatchers) as T
            }
            else -> {
                // For a class named Foo, the message reads Unable to create viewModel class Foo.
                val throwable = UnsupportedOperationException(String.format("Unable to create viewModel class %s", modelClass.simpleName))

                _L.e(TAG, throwable, "Unable to create view model class")

                throw throwable
            }
        }
    }
}

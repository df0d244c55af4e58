package net.pellania.androidclient.loginflow.ui

import android.content.ContentResolver
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.di.tools.DependencyInjector
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPresenter
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor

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

    /**
     * Only LoginFlowPresenter can be built. Any other class is logged, then rejected with
     * UnsupportedOperationException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(LoginFlowPresenter::class.java) -> {
                // ac is passed twice because the presenter takes the AccountController in two of
                // its parameters.
                LoginFlowPresenter(mDependencyInjector.authorizationDependencyInjector.authorizationUseCaseProvider,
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
                // The message names the requested class so a bad factory call can be found in the
                // log.
                val throwable = UnsupportedOperationException(String.format("Unable to create viewModel class %s", modelClass.simpleName))

                _L.e(TAG, throwable, "Unable to create view model class")

                throw throwable
            }
        }
    }
}

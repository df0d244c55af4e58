package net.pellania.androidclient.service

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.dagger.AppCoroutineScope
import net.pellania.common.dagger.AppScope

/**
 * Account state for screens that know an account by its person id: they watch the state and ask
 * for a sign-out, which runs in the app scope and outlives the screen.
 */
@AppScope
class AppStateInteractor @Inject constructor(
    private val ac: AccountController,
    private val appStateStore: AppStateStore,
    @AppCoroutineScope private val scope: CoroutineScope,
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val injector: InjectorImpl
) {

    fun getUserStateFlow(userId: Int): Flow<UserState> = appStateStore.getUserStateFlow(userId)

    /**
     * Signs the account out; the state goes Loginout, then NotActive once the account is off the
     * device. An unknown person id only ends in NotActive.
     */
    fun logoutUser(userId: Int) {
        val accountKey = ac.authorizedAccountKeys.firstOrNull { it.userId == userId }
        if (accountKey == null) {
            _L.d(TAG, "logoutUser, no signed-in account with user id %d", userId)
            appStateStore.setUserState(userId, UserState.NotActive)
            return
        }

        appStateStore.setUserState(userId, UserState.Loginout)
        scope.launch {
            logoutUseCaseFactory(accountKey).trueLogout(false)
            appStateStore.setUserState(userId, UserState.NotActive)
        }
    }

    private companion object {
        const val TAG = "AppStateInteractor"
    }
}

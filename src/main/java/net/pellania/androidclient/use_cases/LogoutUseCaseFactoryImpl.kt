package net.pellania.androidclient.use_cases

import android.database.sqlite.SQLiteDatabase
import java.io.File
import kotlinx.coroutines.withContext
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.GlobalToastUseCase
import net.pellania.androidclient.service.NotificationManager
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.common.TextProvider
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.LogoutUseCase
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.resources.R

private const val TAG = "LogoutUseCase"

/**
 * Makes the LogoutUseCase of one account from the app-wide services it touches.
 */
class LogoutUseCaseFactoryImpl(
    private val cm: ConnectionManager,
    private val ac: AccountController,
    private val pm: PreferencesManager,
    private val dirManagerTemp: DirManagerTemp,
    private val notificationManager: NotificationManager,
    private val broadcaster: Broadcaster,
    private val injector: InjectorImpl,
    private val appDispatchers: AppDispatchers,
    private val globalToastUseCase: GlobalToastUseCase,
    private val cookieStore: CookieStore,
) : LogoutUseCaseFactory {

    override fun invoke(accountKey: AccountKey): LogoutUseCase = LogoutUseCaseImpl(accountKey)

    /**
     * Signs the account out on its server (unless shadow: the server has already ended the
     * session), then takes it off the device: its waiting requests, its user graph (sync, database,
     * scopes), its cached data and database. The account stays in the list as signed out, so the login flow can
     * offer it again with its e-mail.
     */
    private inner class LogoutUseCaseImpl(private val accountKey: AccountKey) : LogoutUseCase {

        override suspend fun trueLogout(shadow: Boolean): Try<Unit> = withContext(appDispatchers.io) {
            _L.d(TAG, "trueLogout, accountKey: %s, shadow: %s", accountKey, shadow)
            pm.logoutAccountKeys = pm.logoutAccountKeys + accountKey

            val signOut: Try<Unit> =
                if (shadow) Try.Success(Unit)
                else injector.userComponents.getOrCreate(accountKey).getLoginflowRepository().logout(accountKey)
            if (signOut is Try.Failure) {
                _L.w(TAG, signOut.error, "trueLogout: sign-out on the server failed, accountKey: %s", accountKey)
                globalToastUseCase.sendShort(TextProvider.Res(R.string.error_no_connection))
            }

            cm.clearQueueFor(accountKey)
            injector.userComponents.remove(accountKey)
            dirManagerTemp.eraseData(dirManagerTemp.getRootDataDir(accountKey))
            SQLiteDatabase.deleteDatabase(File(ZenvirenDatabase.getName(accountKey, dirManagerTemp.baseDataDir)))
            ac.updateToGhostAccount(accountKey)
            if (ac.authorizedAccountKeys.isEmpty()) {
                notificationManager.cancelAllNotifications()
            }

            pm.logoutAccountKeys = pm.logoutAccountKeys - accountKey
            broadcaster.updateAccountList()
            signOut
        }
    }
}

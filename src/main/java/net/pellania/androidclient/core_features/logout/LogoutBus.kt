/*
 * Application-wide channel for logout requests: logout() emits a LogoutMessage on the app
 * coroutine scope, and collectors of logoutFlow receive it.
 */
package net.pellania.androidclient.core_features.logout

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.AppCoroutineScope
import net.pellania.common.dagger.AppScope

@AppScope
class LogoutBus @Inject constructor(
    @AppCoroutineScope private val scope: CoroutineScope
) {
    /**
     * No replay and no extra buffer, so a message emitted while nothing collects is lost.
     */
    private val mutableLogoutFlow = MutableSharedFlow<LogoutMessage>()
    val logoutFlow = mutableLogoutFlow as Flow<LogoutMessage>

    fun logout(accountKey: AccountKey, shadow: Boolean) {
        // emit can suspend until every collector takes the message, so it is launched here and
        // logout() returns at once.
        scope.launch {
            mutableLogoutFlow.emit(LogoutMessage(accountKey, shadow))
        }
    }

    data class LogoutMessage(
        val accountKey: AccountKey,
        val shadow: Boolean
    )
}

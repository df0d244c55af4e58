package net.pellania.androidclient.service

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.common.dagger.AppScope

/**
 * The state of each account on this device (signed in, signing out, signed out), by the person id
 * the account signed in with. An account the store has not been told about is Active while it is
 * authorized and NotActive otherwise.
 */
@AppScope
class AppStateStore @Inject constructor(
    private val pm: PreferencesManager,
    private val ac: AccountController
) {

    private val states = MutableStateFlow<Map<Int, UserState>>(emptyMap())

    fun getUserState(userId: Int): UserState =
        states.value[userId] ?: defaultState(userId)

    fun getUserStateFlow(userId: Int): Flow<UserState> =
        states.map { it[userId] ?: defaultState(userId) }.distinctUntilChanged()

    fun setUserState(userId: Int, state: UserState) {
        while (true) {
            val current = states.value
            if (states.compareAndSet(current, current + (userId to state))) return
        }
    }

    private fun defaultState(userId: Int): UserState = when {
        pm.logoutAccountKeys.any { it.userId == userId } -> UserState.Loginout
        ac.hasAuthorizedUserId(userId) -> UserState.Active
        else -> UserState.NotActive
    }
}

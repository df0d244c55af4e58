/*
 * Five possible user session states, one of which carries a fallback flag.
 */
package net.pellania.androidclient.service

sealed interface UserState {

    object Active : UserState

    object Loginout : UserState

    object NotActive : UserState

    object Blocked : UserState

    data class PendingLogout(val fallback: Boolean) : UserState
}

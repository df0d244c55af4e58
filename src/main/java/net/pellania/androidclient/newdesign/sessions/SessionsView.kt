/*
 * Defines the contract the mediator drives. Every callback has an empty default, so a view
 * overrides only what it uses, and state tells onViewReady whether it gets sessions, notifications
 * or nothing (Pager).
 */
package net.pellania.androidclient.newdesign.sessions

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.service.SessionNotification

interface SessionsView : MvpContract.View {
    val state: State

    fun closeView() {}

    fun showLoading(isLoading: Boolean) {}

    fun showText(text: String) {}

    fun showSessions(sessions: List<SessionEntry>) {}

    fun updateSessionsPositions(position: Int) {}

    fun showNotifications(notifications: List<SessionNotification>) {}

    sealed class State {
        object Sessions : State()
        object Notification : State()
        object Pager : State()
    }
}

/*
 * Coordinates the sessions screens: it fetches active sessions from sessionsApi, sorts and caches
 * them in lastResponseEntries, and pushes them to every attached view, while notifications from
 * the optional repository are mirrored into notificationEntries. Each API call emits Loading,
 * Error or Success. The mediator toggles the loading indicator on all views for each of these and
 * routes errors through processError. A view attaching later gets the cached data replayed in
 * onViewReady, so a network fetch happens only when nothing is cached. A successful single logout
 * edits the cache, while terminating all sessions refetches it.
 */
package net.pellania.androidclient.newdesign.sessions

import net.pellania.androidclient.common._L
import net.pellania.androidclient.network.api.ErrorType
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.newdesign.arch.MultipleViewsPresenter
import net.pellania.androidclient.service.SessionNotification
import net.pellania.androidclient.service.SessionsNotificationInteractor
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class SessionsMediator(private val sessionsApi: SessionsApi, private val sessionsRepo: SessionsNotificationInteractor?) : MultipleViewsPresenter<SessionsView>() {
    /**
     * Sorted cache of the last successful fetch, null until one arrives; positions given to
     * logoutFromSession index into this list.
     */
    private var lastResponseEntries: List<SessionEntry>? = null
    /**
     * Holds the repository's emitted list in reversed order, null until the first emission.
     */
    private var notificationEntries: List<SessionNotification>? = null

    init {
        sessionsRepo?.let {
            // Every emission replaces notificationEntries and immediately pushes the new list to
            // all views.
            addDisposable(it.getSessionNotificationsObservable().subscribe { entries ->
                notificationEntries = entries.reversed()
                onNewNotifications()
            })
            // update() follows subscribe so that a value it produces finds the subscriber already
            // registered.
            it.update()
        } ?: run {
            _L.w(TAG, "Sessions notifications repository is null")
        }
    }

    companion object {
        private const val TAG = "SessionsMediator"
    }

    private fun showText(text: String) {
        views.values.forEach { it.showText(text) }
    }

    private fun showLoading(isLoading: Boolean) {
        views.values.forEach { it.showLoading(isLoading) }
    }

    override fun onViewReady(view: SessionsView) {
        super.onViewReady(view)
        // The view's state chooses what it receives; Pager views get nothing here.
        when (view.state) {
            SessionsView.State.Sessions -> {
                // Replays the cache instead of refetching, so only the first Sessions view with an
                // empty cache triggers a network call.
                if (lastResponseEntries != null) {
                    onNewSessions()
                } else {
                    updateSessionsData()
                }
            }
            SessionsView.State.Notification -> {
                onNewNotifications()
                // Marks notifications read only after they have been shown to this view.
                sessionsRepo?.readSessionNotifications()
            }
            SessionsView.State.Pager -> {}
        }
    }

    fun updateSessionsData() {
        addDisposable(sessionsApi.getActiveSessions().subscribe { response ->
            when (response) {
                is RestCallback.Loading -> {
                    showLoading(true)
                }
                is RestCallback.Error -> {
                    processError(response)
                    showLoading(false)
                }
                is RestCallback.Success -> {
                    val sessions = response.data?.sessions
                    if (sessions != null) {
                        _L.d(TAG, "UpdateSessionsData, Response - ${sessions.size}")
                        val entries = sessions.map { SessionEntry.convertToSessionEntry(it) }
                        // Current session first, the rest by most recent action
                        val sortedEntries = entries.sortedWith(Comparator { o1: SessionEntry, o2: SessionEntry ->
                            when {
                                o1.isCurrent -> -1
                                o2.isCurrent -> 1
                                else -> o2.lastAction.compareTo(o1.lastAction)
                            }
                        })

                        lastResponseEntries = sortedEntries
                        showLoading(false)
                        onNewSessions()
                    } else {
                        _L.w(TAG, "UpdateSessionsData, Sessions are null")
                    }
                }
            }
        })
    }

    fun logoutFromSession(position: Int) {
        // Returns without a call when nothing is cached or the index is out of range, e.g.
        // position 3 with three entries.
        if (lastResponseEntries == null || position !in lastResponseEntries!!.indices) {
            return
        }

        // The entry is captured before the asynchronous call, so Success removes it by guid rather
        // than by position.
        val entries = lastResponseEntries!!
        val entry = entries[position]

        addDisposable(sessionsApi.logoutFromSession(entry.guid).subscribe { response ->
            when (response) {
                is RestCallback.Loading -> showLoading(true)
                is RestCallback.Error -> {
                    processError(response)
                    showLoading(false)
                    // Passes the failed position back to every view via updateSessionsPositions.
                    updatePositions(position)
                }
                is RestCallback.Success -> {
                    showLoading(false)
                    lastResponseEntries = lastResponseEntries!!.filter { it.guid != entry.guid }
                    onNewSessions()
                }
            }
        })
    }

    fun deleteNotificationData() {
        if (sessionsRepo != null) {
            sessionsRepo.clearNotifications()
        }
    }

    fun terminateAllSessions() {
        addDisposable(sessionsApi.logoutFromAllSessions().subscribe {
            when (it) {
                is RestCallback.Loading -> {
                    showLoading(true)
                }
                is RestCallback.Error -> {
                    processError(it)
                    showLoading(false)
                }
                is RestCallback.Success -> {
                    showLoading(false)
                    // Refetches instead of editing the cache; the refetch replaces
                    // lastResponseEntries and drives its own loading state.
                    updateSessionsData()
                }
            }
        })
    }

    /**
     * Timeout errors show the localized connection_error string; every other error shows the
     * callback's message unchanged.
     */
    private fun <T> processError(restCallback: RestCallback.Error<T>) {
        if (restCallback.errorType is ErrorType.TimeOutError) {
            val error = ResourceUtils.string(R.string.connection_error)
            showText(error)
        } else {
            showText(restCallback.message)
        }
    }

    /**
     * Does nothing while the cache is null; otherwise every view receives the same list.
     */
    private fun onNewSessions() {
        lastResponseEntries?.let {
            views.values.forEach { view -> view.showSessions(it) }
        }
    }

    private fun updatePositions(pos: Int) {
        views.values.forEach {
            it.updateSessionsPositions(pos)
        }
    }

    private fun onNewNotifications() {
        notificationEntries?.let {
            views.values.forEach { view ->
                view.showNotifications(it)
            }
        }
    }
}

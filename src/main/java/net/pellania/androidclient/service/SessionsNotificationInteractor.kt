/*
 * Mirrors the account's stored session notifications in a BehaviorSubject. Writes go to the
 * AccountController first, then update reloads the stored list and emits it on the main thread.
 * With nothing stored at construction, the subject has no initial value.
 */
package net.pellania.androidclient.service

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

class SessionsNotificationInteractor(private val accountKey: AccountKey, private val ac: AccountController) {

    private val sessionNotificationSubject: BehaviorSubject<ArrayList<SessionNotification>>

    init {
        val sourceList = ac.getSessionNotifications(accountKey)
        sessionNotificationSubject = if (sourceList == null) {
            BehaviorSubject.create()
        } else {
            BehaviorSubject.createDefault(sourceList)
        }
    }

    fun getSessionNotificationsObservable(): Observable<ArrayList<SessionNotification>> {
        return sessionNotificationSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Null until a list was stored at construction or update has run.
     */
    fun getSessionNotifications() = sessionNotificationSubject.value

    fun saveSessionNotification(notification: SessionNotification) {
        ac.saveAuthNotification(accountKey, notification)
        update()
    }

    fun readSessionNotifications() {
        // Only the stored copy is rewritten here; subscribers see the read flags after the next
        // update call.
        ac.getSessionNotifications(accountKey)?.let { notifications ->
            val newNotifications = ArrayList(notifications.map { SessionNotification(it.text, true) })
            ac.saveAuthNotification(accountKey, newNotifications)
        }
    }

    fun clearNotifications() {
        ac.clearAuthNotifications(accountKey)
        update()
    }

    fun update() {
        // Nothing stored yields an empty list, so after clearing, observers get an empty list
        // rather than no emission.
        val sessions = ac.getSessionNotifications(accountKey) ?: arrayListOf()
        sessionNotificationSubject.onNext(sessions)

    }
}

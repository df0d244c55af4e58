/*
 * Keeps the current service desk reply for one account in a BehaviorSubject, seeded from what the
 * AccountController has stored. Every accepted change is written to that store before it is
 * emitted. Callers read the latest value directly or subscribe for updates delivered on the
 * Android main thread. clearLastComment marks the reply read through the same save path, so the
 * age check applies there too.
 */
package net.pellania.androidclient.service

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope

@UserScope
class ServiceDeskRepository @Inject constructor(
    private val accountKey: AccountKey,
    private val ac: AccountController
) {
    private val sdReplySubject: BehaviorSubject<ServiceDeskReply>

    init {
        val storedReply = ac.getSdReply(accountKey)
        sdReplySubject = BehaviorSubject.createDefault(storedReply ?: createEmptySdReply())
    }

    fun getSdReplyObservable(): Observable<ServiceDeskReply> {
        return sdReplySubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getSdReply(): ServiceDeskReply {
        return sdReplySubject.value ?: createEmptySdReply()
    }

    fun saveSdReply(reply: ServiceDeskReply) {
        // Replies older than the current one are ignored
        if (getSdReply().utcTime > reply.utcTime) {
            // Equal times pass, which lets clearLastComment overwrite the reply with the same
            // utcTime; for example, stored 1000 and incoming 900 is dropped, while incoming 1000
            // is saved.
            return
        }
        ac.saveSdReply(accountKey, reply)
        sdReplySubject.onNext(reply)
    }

    fun clearLastComment() {
        saveSdReply(
            ServiceDeskReply(
                hasUnreadComments = false,
                lastCommentText = getSdReply().lastCommentText,
                lastCommentAttachmentsCount = getSdReply().lastCommentAttachmentsCount,
                lastCommentAttachments = getSdReply().lastCommentAttachments,
                utcTime = getSdReply().utcTime
            )
        )
    }

    /**
     * Starts at utcTime 0, so any reply with a non-negative time passes the age check in
     * saveSdReply.
     */
    private fun createEmptySdReply(): ServiceDeskReply {
        return ServiceDeskReply(
            hasUnreadComments = false,
            lastCommentText = "",
            lastCommentAttachmentsCount = 0,
            lastCommentAttachments = emptyList(),
            utcTime = 0
        )
    }
}

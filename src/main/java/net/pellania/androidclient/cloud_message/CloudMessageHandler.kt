/*
 * Filters incoming push messages and turns each into a notification, a broadcast or stored data
 * for the account it is addressed to. onMessageReceived drops messages without data or with a
 * mismatching registration-id digest, wraps the data in a PushNote and routes it by type to one
 * process method. Each branch resolves the account through AccountController, and all but the
 * service-desk branch with id 0 require that account to be authorized. Task and announcement
 * pushes go through the per-account cache, which is initialized, checked for duplicates and read
 * state, then updated and written before the notification is built.
 */
package net.pellania.androidclient.cloud_message

import android.content.Context
import android.content.Intent

import com.fasterxml.jackson.core.JsonFactory

import java.nio.charset.StandardCharsets

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.PushNote
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.NotificationHelper
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.notifications.AnnouncementNotificationBuilder
import net.pellania.androidclient.notifications.DialogNotificationBuilder
import net.pellania.androidclient.notifications.SupportChatNotificationBuilder
import net.pellania.androidclient.notifications.TaskNotificationBuilder
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.security.Pin
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ServiceDeskReply
import net.pellania.androidclient.service.SessionNotification
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.userComponent
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * 1) Обрабатывает пуш уведомления
 * 2) Отправляет оповещения о полученных пушах
 * 3) отправляет бродкаст для показа кода авторизации
 */
private const val TAG = "CloudMessageHandler"
/**
 * Key in the push data map whose value is compared with registrationIdDigest; a push that lacks
 * this key is not rejected for it.
 */
private const val FCM_REGISTRATION_ID_DIGEST_KEY = "rid"

/**
 * Per-account objects are not held here; each branch builds them from the user component obtained
 * through appContext and the account key.
 */
class CloudMessageHandler @Inject constructor(
    private val broadcaster: Broadcaster,
    private val ac: AccountController,
    private val pm: PreferencesManager,
    private val jFactory: JsonFactory,
    private val appContext: Context,
    private val updateUnreadCountBadgeUseCase: UpdateUnreadCountBadgeUseCase
) {
    /**
     * ZenvirenFirebaseMessagingService calls this inside runBlocking on the IO dispatcher, so all
     * work below runs synchronously on that thread.
     */
    fun onMessageReceived(message: CloudMessage) {
        val ext = message.data
        if (ext == null) {
            _L.d(TAG, "onMessageReceived, ext is null")
            return
        }

        // Runs before PushNote is built, so a push whose digest does not match the current token
        // never reaches any branch.
        if (!registrationIdDigestIsCorrect(ext)) {
            _L.d(TAG, "onMessageReceived, registration id digest not correct")
            return
        }

        val pushNote = PushNote(ext)
        val userId = message.userId

        // The first matching flag wins, so a push flagged as both service desk and login is
        // handled only as service desk; a push matching no flag is treated as a task comment.
        when {
            pushNote.isServiceDesk -> processServiceDeskNotification(pushNote)
            pushNote.isLogin -> processLoginNotification(userId, pushNote)
            pushNote.isAccessCode -> processAccessCodeNotification(userId, pushNote)
            pushNote.isAnnouncement -> processAnnouncement(userId, pushNote)
            else -> {
                processTask(userId, pushNote)
                // Only this branch refreshes the unread badge and sets Pin.gotPush, and it does so
                // even when processTask returned early and showed nothing.
                updateUnreadCountBadgeUseCase.invoke(setTopStampToDate = false)
                Pin.gotPush = true
            }
        }
    }

    /**
     * The service passes 0 when the collapse key held no parseable id, and such a push cannot be
     * tied to an account.
     */
    private fun processAccessCodeNotification(userId: Int, pn: PushNote) {
        if (userId == 0) {
            _L.i(TAG, "processAccessCodeNotification, userId = 0")
            return
        }

        val accountInfo = ac.getFirstAccount(userId)
        if (accountInfo == null) {
            _L.i(TAG, "processAccessCodeNotification, no account with userId = $userId")
            return
        }

        if (!accountInfo.isAuthorized) {
            _L.i(TAG, "processAccessCodeNotification, account not authorized accountKey = ${accountInfo.accountKey}")
            return
        }

        // Receivers registered for this action get the code text, and the system notification
        // below is shown whether or not any receiver exists.
        val intent = Intent("SHOW_ACCESS_CODE_PUSH").apply {
            putExtra("ARG_STRING", pn.text)
        }

        broadcaster.send(intent)

        // The dialog is titled with the localized authorization-code string, unlike the login
        // branch, which passes no title.
        processDialogNotification(accountInfo.accountKey, pn, ResourceUtils.string(R.string.authorization_code))
    }

    /**
     * Decides whether a task or announcement push should be shown; each rejection is logged and
     * returns false, and true comes only after every check passes.
     */
    private fun notificationForTaskPushNoteCanBeShown(
        pushNote: PushNote,
        cc: CacheController,
        tcFactory: TaskCalculatorFactory
    ): Boolean {
        if (pushNote.taskId == 0L) {
            _L.i(TAG, "notificationForPushNoteCanBeShown, can't be shown, taskId = 0")
            return false
        }

        if (pushNote.noteId == 0L) {
            _L.i(TAG, "notificationForPushNoteCanBeShown, can't be shown, noteId = 0")
            return false
        }

        // Both cached lists are checked, so a note already shown as either a task comment or an
        // announcement is not shown again as the other kind.
        val existsInPushNotesList = cc.pushNotesList.hasNote(pushNote.noteId)
        if (existsInPushNotesList) {
            _L.i(TAG, "notificationForPushNoteCanBeShown, can't be shown, existsInPushNotesList")
            return false
        }

        val isAnnouncementPushInList = cc.announcementPushNoteList.hasNote(pushNote.noteId)
        if (isAnnouncementPushInList) {
            _L.i(TAG, "notificationForPushNoteCanBeShown, can't be shown, existsInPushNotesList")
            return false
        }

        val calculator = tcFactory.create(pushNote.taskId)
        calculator.getLastReadNoteId(pushNote.taskId)
        // A note counts as unread only if its id is above the task's last read note id: with last
        // read 42, noteId 42 is rejected and 43 is shown.
        if (calculator.getLastReadNoteId(pushNote.taskId) >= pushNote.noteId) {
            _L.i(TAG, "notificationForPushNoteCanBeShown, can't be shown, comment already read")
            return false
        }

        return true
    }

    private fun processServiceDeskNotification(pn: PushNote) {
        // Service-desk pushes skip the collapse-key user id and use serviceDeskUserId from the
        // PushNote instead.
        if (PushNote.isEmpty(pn)) {
            _L.e(TAG, "processServiceDeskNotification, pushNote is empty")
            return
        }

        val serviceDeskUserId = pn.serviceDeskUserId

        // With serviceDeskUserId 0 the first account of any kind is taken, possibly none and
        // possibly unauthorized; only a non-zero id requires a matching authorized account.
        val accountInfo = if (serviceDeskUserId == 0) {
            ac.accountInfoList.firstOrNull()
        } else {
            ac.getFirstAccount(serviceDeskUserId)
        }

        // A missing account is only logged here; the next check decides whether processing stops.
        if (accountInfo == null) {
            _L.i(TAG, "processServiceDeskNotification, no account with userId = $serviceDeskUserId")
        }

        if (serviceDeskUserId != 0 && (accountInfo == null || !accountInfo.isAuthorized)) {
            return
        }

        // The key is null when serviceDeskUserId is 0 and no account exists; the builder still
        // receives it and the notification is still shown.
        val accountKey = accountInfo?.accountKey
        val notificationBuilder = SupportChatNotificationBuilder(pn, appContext, accountKey)

        // The reply is saved in the account's service-desk repository only when an account is
        // known; otherwise the push is only displayed.
        if (accountKey != null) {
            val component = appContext.userComponent(accountKey)
            val reply = ServiceDeskReply.fromPushNote(pn)
            component.serviceDeskRepository().saveSdReply(reply)
        }

        notificationBuilder.prepareAndNotify()

        _L.d(TAG, "processServiceDeskNotification, push notification shown, noteId: %d", pn.noteId)
    }

    /**
     * Guards run in this order: user id, empty note, account lookup, authorization, cache, then
     * duplicate and read checks; any failure drops the push with only a log line.
     */
    private fun processTask(userId: Int, pn: PushNote) {
        if (userId == 0) {
            _L.i(TAG, "processTask, userId = 0")
            return
        }

        if (PushNote.isEmpty(pn)) {
            _L.i(TAG, "processTask, account not push note is empty userId = $userId")
            return
        }

        val accountInfo = ac.getFirstAccount(userId)
        if (accountInfo == null) {
            _L.i(TAG, "processTask, no account with userId = $userId")
            return
        }

        if (!accountInfo.isAuthorized) {
            _L.i(TAG, "processTask, account not authorized accountKey = ${accountInfo.accountKey}")
            return
        }

        val accountKey = accountInfo.accountKey
        val component = appContext.userComponent(accountKey)

        val cc = component.cc()
        // init must run before isInitialized is read; the cache is set up with the account's
        // task-list calculator factory and null as the second argument.
        CacheController.init(cc, null, component.taskListCalculatorFactory())

        if (!cc.isInitialized) {
            _L.e(TAG, "processTaskNotification, can't initialize cache, dropping this message")
            return
        }

        if (!notificationForTaskPushNoteCanBeShown(pn, cc, component.taskCalculatorFactory())) {
            return
        }

        // The note is recorded and persisted before notifying, so a redelivered push with the same
        // noteId is rejected by hasNote on the next call.
        cc.pushNotesList.addNote(pn)
        cc.writePushNotesList()

        val notificationBuilder = TaskNotificationBuilder(
            appContext, pn,
            accountKey,
            cc, component.avatarLoader(), ac, pm)

        // In-app listeners learn of the new note before the system notification is built and
        // shown.
        broadcaster.sendTaskPushNoteReceived(pn.taskId, pn.noteId, accountKey)

        notificationBuilder.prepareAndNotify()

        _L.d(TAG, "processTaskNotification, push notification shown, noteId: %d", pn.noteId)
    }

    /**
     * Follows the same guard sequence as processTask, including the read check against taskId, but
     * stores the note in the announcement list and uses a different broadcast and builder.
     */
    private fun processAnnouncement(userId: Int, pn: PushNote) {
        if (userId == 0) {
            _L.i(TAG, "processAnnouncement, userId = 0")
            return
        }

        if (PushNote.isEmpty(pn)) {
            _L.i(TAG, "processAnnouncement, account not push note is empty userId = $userId")
            return
        }

        val accountInfo = ac.getFirstAccount(userId)
        if (accountInfo == null) {
            _L.i(TAG, "processAnnouncement, no account with userId = $userId")
            return
        }

        if (!accountInfo.isAuthorized) {
            _L.i(TAG, "processAnnouncement, account not authorized accountKey = ${accountInfo.accountKey}")
            return
        }

        val accountKey = accountInfo.accountKey
        val component = appContext.userComponent(accountKey)

        val cc = component.cc()
        CacheController.init(cc, null, component.taskListCalculatorFactory())

        if (!cc.isInitialized) {
            _L.e(TAG, "processAnnouncement, can't initialize cache, dropping this message")
            return
        }

        if (!notificationForTaskPushNoteCanBeShown(pn, cc, component.taskCalculatorFactory())) {
            return
        }

        // notificationForTaskPushNoteCanBeShown also checks this list, so the same announcement is
        // not shown twice.
        cc.announcementPushNoteList.addNote(pn)
        cc.writeAnnouncementPushNoteList()

        val notificationBuilder = AnnouncementNotificationBuilder(
            appContext,
            pn,
            accountKey,
            cc,
            component.avatarLoader(),
            ac,
            pm)

        // The announcement broadcast carries only the task id and account key, not the note id.
        broadcaster.sendAnnouncementPushNoteReceived(pn.taskId, accountKey)

        notificationBuilder.prepareAndNotify()

        _L.d(TAG, "processAnnouncementNotification, push notification shown, noteId: %d", pn.noteId)
    }

    /**
     * A login push is acted on only for an authorized account; the session notification is saved
     * on that account before the dialog is shown, and no cache or duplicate check is involved.
     */
    private fun processLoginNotification(userId: Int, pn: PushNote) {
        if (userId == 0) {
            _L.i(TAG, "processAnnouncement, userId = 0")
            return
        }

        val accountInfo = ac.getFirstAccount(userId)
        if (accountInfo == null) {
            _L.i(TAG, "processLoginNotification, no account with userId = $userId")
            return
        }

        if (!accountInfo.isAuthorized) {
            _L.i(TAG, "processLoginNotification, account not authorized accountKey = ${accountInfo.accountKey}")
            return
        }

        val notification = SessionNotification.fromPushNote(pn)
        ac.saveAuthNotification(accountInfo.accountKey, notification)

        processDialogNotification(accountInfo.accountKey, pn, null)
    }

    /**
     * Shared by the login and access-code branches; the builder supplies both the notification id
     * and the built notification passed to NotificationHelper.
     */
    private fun processDialogNotification(accountKey: AccountKey, pn: PushNote, title: String?) {
        val notificationBuilder = DialogNotificationBuilder(accountKey, title, pn.text, appContext)
        NotificationHelper.showTaskNotification(notificationBuilder.notificationId, notificationBuilder.build(), appContext)

        _L.d(TAG, "processLoginAlertNotification, push notification shown, noteId: %d", pn.noteId)
    }

    /**
     * Rejects only when both digests exist and differ; a missing local token or a push without rid
     * passes. Example: token "ab" sums to 97 + 98 = 195, so rid "195" passes and rid "196" is
     * dropped.
     */
    private fun registrationIdDigestIsCorrect(pushMessageExtras: Map<String, String?>?): Boolean {
        // A null map is never accepted, though onMessageReceived has already returned for null
        // data before calling this.
        if (pushMessageExtras == null) return false

        val registrationIdDigest = registrationIdDigest

        val regIdDigestFromPush  = pushMessageExtras[FCM_REGISTRATION_ID_DIGEST_KEY]

        if (registrationIdDigest != null && regIdDigestFromPush != null) {
            val isCorrect = registrationIdDigest == regIdDigestFromPush

            if (!isCorrect) {
                _L.d(TAG, "regIdDigest mismatch, dropping push message. RegIdDigest: %s, RegIdDigest in push: %s", registrationIdDigest, regIdDigestFromPush)
            }

            return isCorrect
        }

        return true
    }

    /**
     * рассчитывает сумму байтов токена, которая сравнивается с дайджестом, пришедшим в пуш сообщении
     */
    private val registrationIdDigest: String?
        get() {
            // A NullPointerException while reading the token is logged and treated as no token,
            // which makes the digest null and lets every push pass the check.
            val token: String? = try {
                pm.pushToken
            }
            catch (e: NullPointerException) {
                _L.e(TAG, e, "getRegistrationIdDigest, failed to obtain PrefsManager, appContext = %s", appContext)
                null
            }

            // Kotlin bytes are signed, so each UTF-8 byte of a non-ASCII character adds a negative
            // value and the sum can be negative.
            val digest = token?.toByteArray(StandardCharsets.UTF_8)?.sum()

            return digest?.toString()
        }
}

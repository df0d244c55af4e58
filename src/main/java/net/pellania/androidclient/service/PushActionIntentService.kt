/*
 * Handles taps on task and announcement notification actions on the IntentService worker thread.
 * Each intent is filtered and parsed into a TaskNotificationAction, then run as a coroutine on the
 * IO scope while the worker thread blocks until it ends. The action initializes the account's
 * cache controller and marks the task read. It then dispatches on the action type to the sync
 * interactor or to announcement read, and finally cancels the notification whose id is the task
 * id. onDestroy cancels the scope's job.
 */
package net.pellania.androidclient.service

import android.app.IntentService
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.NotificationHelper
import net.pellania.androidclient.notifications.AnnouncementNotificationAction
import net.pellania.androidclient.notifications.TaskNotificationAction
import net.pellania.androidclient.userComponent

class PushActionIntentService : IntentService("PushActionIntentService") {

    companion object {
        private const val TAG = "PushActionIntentService"
    }

    private val job = SupervisorJob()
    private  val scope = CoroutineScope(Dispatchers.IO + job)

    override fun onHandleIntent(intent: Intent?) {
        _L.d(TAG, "onHandleIntent, intent: $intent")

        intent ?: return
        intent.action ?: return

        // Intents that neither action class recognizes are ignored before parsing.
        if (!TaskNotificationAction.isTaskNotificationIntent(intent) &&
            !AnnouncementNotificationAction.isAnnouncementNotificationIntent(intent)) return

        val action = TaskNotificationAction.fromIntent(intent, applicationContext)
        if(action == null) {
            _L.w(TAG, "onHandleIntent, PushActionInfo is null")
            return
        }

        // onHandleIntent waits on the worker thread for this coroutine to finish, so IntentService
        // cannot call onDestroy while it still runs.
        runBlocking {
            scope.launch {
                executeAction(action)
            }.join()
        }
    }

    /**
     * Cancelling the job stops any action still running in the scope, and anything launched in it
     * afterwards starts out cancelled.
     */
    override fun onDestroy() {
        job.cancel()
        scope.coroutineContext.cancelChildren()
        super.onDestroy()
    }

    private fun executeAction(notificationAction: TaskNotificationAction) {
        val userComponent = userComponent(notificationAction.accountKey)
        val cc = userComponent.cc()

        // The cache must be initialized before any read or sync call below. If it still is not,
        // the action is dropped and the notification stays.
        CacheController.init(
            cc,
            null,
            userComponent.taskListCalculatorFactory()
        )

        if (!cc.isInitialized) {
            _L.d(TAG, "onHandleIntent, can't initialize cache, ignore notification action handling")
            return
        }

        _L.d(TAG, "onHandleIntent, taskId: %s, actionType: %s",
            notificationAction.taskId, notificationAction.actionType
        )

        // A zero task id or an unrecognized action type skips all work but still cancels a
        // notification, in that case with id 0.
        if (notificationAction.taskId != 0L && notificationAction.isValidActionType) {

            val calculator = userComponent.taskCalculatorFactory().create(notificationAction.taskId)

            // The read broadcast goes out only when setTaskRead returns true, and this runs for
            // every valid action type, including the friendship and announcement ones.
            val taskRead = cc.setTaskRead(notificationAction.taskId, calculator)
            if (taskRead) {
                appComponent().broadcaster().sendTaskRead(notificationAction.taskId, notificationAction.accountKey)
            }

            when(notificationAction.actionType){
                2 -> {
                    // A forward is sent only when the notification's reply field returned text;
                    // otherwise the task is just marked read.
                    if (notificationAction.containsRemoteInputResult()) {
                        userComponent.syncInteractor().forwardTaskWithTextFromPush(notificationAction.taskId,
                            notificationAction.remoteInputResult, notificationAction.isPrivateComment, calculator)
                    }
                }
                18 -> {
                    userComponent.syncInteractor().addChangeCategoryComment(notificationAction.taskId,
                        3, calculator)
                }
                17,
                19 -> {
                    // Both approve actions share one call; the mapping below turns 17 into 1 and
                    // 19 into 4.
                    userComponent.syncInteractor().changeApproveType(notificationAction.taskId,
                        pushActionTypeToApproveType(notificationAction.actionType), calculator)
                }
                20 -> {
                    // Friendship answers take the calculator factory rather than the per-task
                    // calculator built above.
                    userComponent.syncInteractor().answerFriendship(notificationAction.taskId, true,
                        userComponent.taskCalculatorFactory())
                }
                21 -> {
                    userComponent.syncInteractor().answerFriendship(notificationAction.taskId, false,
                        userComponent.taskCalculatorFactory())
                }
                22 -> {
                    if (notificationAction.taskId != 0L) {
                        val announcementCalculator = userComponent.taskCalculatorFactory().create()
                        cc.setAnnouncementReadById(notificationAction.taskId, announcementCalculator)
                    }
                }
            }
        }
        // toInt keeps only the low 32 bits of the Long id; for example, 4294967297 becomes 1.
        NotificationHelper.cancelNotification(notificationAction.taskId.toInt(), applicationContext)
    }

    // Maps a push action type to the approve type sent to the server
    private fun pushActionTypeToApproveType(pushActionType: Int): Int =
        when (pushActionType) {
            17 ->
                1
            19 ->
                4
            else -> 0
        }
}

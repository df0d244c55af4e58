/*
 * Describes the tap action for announcement task notifications. The click is routed to
 * PushActionIntentService under the announcement action string, and the companion lets an incoming
 * intent be recognised as such a click.
 */
package net.pellania.androidclient.notifications

import android.content.Context
import android.content.Intent
import net.pellania.androidclient.service.PushActionIntentService
import net.pellania.common.core.account.AccountKey

class AnnouncementNotificationAction(
        taskId: Long,
        actionType: Int,
        isRemote: Boolean,
        accountKey: AccountKey,
        appContext: Context
) : TaskNotificationAction(taskId, actionType, isRemote, accountKey, appContext) {

    override fun getNotificationType(): String {
        return ANNOUNCEMENT_NOTIFICATION_CLICKED
    }

    override fun createActivityIntent(appContext: Context): Intent {
        val intent = Intent(appContext, PushActionIntentService::class.java)
        // The action comes from getNotificationType, so isAnnouncementNotificationIntent can later
        // match this intent.
        intent.action = notificationType
        intent.putExtra("NOTIFICATION_ID_KEY", notificationId)
        intent.putExtras(arguments)

        return intent
    }

    companion object {
        private const val ANNOUNCEMENT_NOTIFICATION_CLICKED = "ANNOUNCEMENT_NOTIFICATION_CLICKED"

        @JvmStatic
        fun isAnnouncementNotificationIntent(intent: Intent?): Boolean {
            // Null intents and intents without an action are rejected before the type comparison.
            return intent != null
                    && intent.action != null
                    && PendingIntentBuilder.isTheSameNotificationType(ANNOUNCEMENT_NOTIFICATION_CLICKED, intent.action)
        }
    }
}

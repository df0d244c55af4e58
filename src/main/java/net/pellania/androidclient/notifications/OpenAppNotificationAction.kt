/*
 * Represents a tap on a notification that should simply open the app for one account. The click
 * goes to PushActionIntentService under the open-app action and carries the account key and the
 * negated user id. The companion reads both values back from the received intent.
 */
package net.pellania.androidclient.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.pellania.androidclient.service.PushActionIntentService
import net.pellania.common.core.account.AccountKey

class OpenAppNotificationAction(private val accountKey: AccountKey, appContext: Context)
    : NotificationActionBase(appContext) {

    /**
     * The id is the negated user id, so 7 becomes -7. getArguments stores the same value, so the
     * id matches on both sides.
     */
    override fun getNotificationId(): Int {
        return -accountKey.userId
    }

    override fun getNotificationType(): String {
        return OPEN_APP_NOTIFICATION_CLICKED
    }

    override fun getArguments(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable(KEY_ACCOUNT_KEY, accountKey)
        bundle.putInt(KEY_NOTIFICATION_ID, -accountKey.userId)

        return bundle
    }

    public override fun createActivityIntent(appContext: Context): Intent {
        val intent = Intent(appContext, PushActionIntentService::class.java)
        intent.action = notificationType
        intent.putExtra("NOTIFICATION_ID_KEY", notificationId)
        intent.putExtras(arguments)

        return intent
    }

    override fun getActionType(): Int {
        return 0
    }

    override fun isUiShouldBeOpenedByIntent(): Boolean {
        return true
    }

    companion object {
        const val OPEN_APP_NOTIFICATION_CLICKED = "OPEN_APP_NOTIFICATION_CLICKED"
        const val KEY_ACCOUNT_KEY = "KEY_ACCOUNT_KEY"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"

        @JvmStatic
        fun getAccountKey(intent: Intent?): AccountKey? {
            return if (intent != null && intent.hasExtra(KEY_ACCOUNT_KEY)) {
                intent.getParcelableExtra(KEY_ACCOUNT_KEY)
            } else null
        }

        @JvmStatic
        fun getNotificationId(intent: Intent?): Int {
            // A missing account key makes the id read as 0 even when the id extra is present.
            if (intent == null || !intent.hasExtra(KEY_ACCOUNT_KEY)) return 0

            return intent.getIntExtra(KEY_NOTIFICATION_ID, 0)
        }

        @JvmStatic
        fun isOpenAppNotification(intent: Intent?): Boolean {
            // Matching is by prefix, so any action that starts with the open-app constant is
            // accepted.
            return intent != null
                && intent.action != null
                && intent.action!!.startsWith(OPEN_APP_NOTIFICATION_CLICKED)
        }
    }
}

/*
 * Packages a dialog push, with an optional title and description, into an intent for
 * PushActionIntentService and lets the receiving side read those values back. The sending side
 * writes the account key, the negated user id and the texts into a bundle under the companion
 * keys. The static getters read the same keys and return null or 0 when the intent or the extra is
 * absent.
 */
package net.pellania.androidclient.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.pellania.androidclient.service.PushActionIntentService
import net.pellania.common.core.account.AccountKey

class DialogNotificationAction(private val accountKey: AccountKey,
                               private val title: String?,
                               private val description: String?,
                               appContext: Context) :
        NotificationActionBase(appContext) {

    /**
     * The id is the negated user id, so userId 42 gives -42. getArguments writes the same
     * expression into the bundle, so both sides agree.
     */
    override fun getNotificationId(): Int {
        return -accountKey.userId
    }

    override fun getNotificationType(): String {
        return NOTIFICATION_DIALOG_ACTION
    }

    public override fun createActivityIntent(appContext: Context): Intent {
        val intent = Intent(appContext, PushActionIntentService::class.java)
        intent.action = notificationType
        intent.putExtra("NOTIFICATION_ID_KEY", notificationId)
        intent.putExtras(arguments)

        return intent
    }

    override fun getArguments(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable(KEY_ACCOUNT_KEY, accountKey)
        bundle.putInt(KEY_NOTIFICATION_ID, -accountKey.userId)

        // Absent texts are left out rather than stored as null, so hasExtra in getTitleText and
        // getDescriptionText reports them as missing.
        if (title != null) {
            bundle.putString(KEY_TITLE, title)
        }

        if (description != null) {
            bundle.putString(KEY_DESCRIPTION, description)
        }

        return bundle
    }

    override fun getActionType(): Int {
        return 0
    }

    override fun isUiShouldBeOpenedByIntent(): Boolean {
        return true
    }

    companion object {
        const val NOTIFICATION_DIALOG_ACTION = "ACTION_NOTIFICATION_DIALOG"
        const val KEY_ACCOUNT_KEY = "KEY_ACCOUNT_KEY"
        const val KEY_TITLE = "KEY_TITLE_TEXT"
        const val KEY_DESCRIPTION = "KEY_DESCRIPTION_TEXT"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"

        @JvmStatic
        fun getAccountKey(intent: Intent?): AccountKey? {
            return if (intent != null && intent.hasExtra(KEY_ACCOUNT_KEY)) {
                intent.getParcelableExtra(KEY_ACCOUNT_KEY)
            } else null
        }

        @JvmStatic
        fun getNotificationId(intent: Intent?): Int {
            // Presence is checked on the account key, not on the id key. An intent that carries
            // the account key but no id therefore yields 0 through the default.
            if (intent == null || !intent.hasExtra(KEY_ACCOUNT_KEY)) return 0

            return intent.getIntExtra(KEY_NOTIFICATION_ID, 0)
        }

        @JvmStatic
        fun getTitleText(intent: Intent?): String? {
            return if (intent != null && intent.hasExtra(KEY_TITLE)) {
                intent.getStringExtra(KEY_TITLE)
            } else null
        }

        @JvmStatic
        fun getDescriptionText(intent: Intent?): String? {
            return if (intent != null && intent.hasExtra(KEY_DESCRIPTION)) {
                intent.getStringExtra(KEY_DESCRIPTION)
            } else null
        }

        @JvmStatic
        fun isDialogNotification(intent: Intent?): Boolean {
            // Matching is by prefix, so any action that begins with the dialog constant counts,
            // not only an exact match.
            return intent != null
                && intent.action != null
                && intent.action!!.startsWith(NOTIFICATION_DIALOG_ACTION)
        }
    }
}

/*
 * Builds the intent that opens the main activity when a sign-in code notification is tapped,
 * packing the push text, the user id and the notification id into its extras. The companion's
 * static helpers let a receiver recognise such an intent by its action prefix and read those
 * extras back, with 0 or null when a value is missing.
 */
package net.pellania.androidclient.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.pellania.androidclient.MainActivity
import net.pellania.androidclient.data.PushNote

class CodeInNotificationAction(context: Context, private val userId: Int, private val pushNote: PushNote) : NotificationActionBase(context) {

    // The code is shown by the main screen, which recognises the intent by its action.
    override fun createActivityIntent(appContext: Context): Intent {
        val intent = Intent(appContext, MainActivity::class.java)
        // The action is the notification type, so it always starts with the prefix that
        // isCodeNotification checks.
        intent.action = notificationType
        // The arguments getter builds a new bundle on every call.
        arguments?.let { intent.putExtras(it) }
        return intent
    }

    override fun isUiShouldBeOpenedByIntent(): Boolean {
        return true
    }

    override fun getActionType(): Int {
        return 0
    }

    override fun getNotificationType(): String {
        return SIGN_IN_CODE_NOTIFICATION_CLICKED
    }

    override fun getNotificationId(): Int {
        // For user 42 this gives -42, the same id that CodeNotificationBuilder gives the
        // notification.
        return -userId
    }

    override fun getArguments(): Bundle? {
        val args = Bundle()
        args.putString(KEY_SIGN_IN_CODE_TEXT, pushNote.text)
        args.putInt(KEY_USER_ID, userId)
        // This resolves through getNotificationId(), so the stored value is also -userId.
        args.putInt(KEY_NOTIFICATION_ID, notificationId)
        return args
    }

    companion object {
        const val KEY_SIGN_IN_CODE_TEXT = "KEY_SIGN_IN_CODE_TEXT"
        const val KEY_USER_ID = "KEY_USER_ID"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"

        const val SIGN_IN_CODE_NOTIFICATION_CLICKED = "SIGN_IN_CODE_NOTIFICATION_CLICKED"

        @JvmStatic
        fun getCodeText(intent: Intent?): String? = intent
                ?.takeIf { it.hasExtra(KEY_SIGN_IN_CODE_TEXT) }
                ?.let { it.getStringExtra(KEY_SIGN_IN_CODE_TEXT) }

        @JvmStatic
        fun getUserId(intent: Intent?): Int {
            // This returns 0 when the intent is null or has no user id extra.
            return intent?.takeIf { intent.hasExtra(KEY_USER_ID) }?.getIntExtra(KEY_USER_ID, 0) ?: 0
        }

        // The presence of the user id extra marks a sign-in code intent
        @JvmStatic
        fun getNotificationId(intent: Intent?): Int {
            // When the intent is null or has no user id extra, this returns 0.
            return intent?.takeIf { intent.hasExtra(KEY_USER_ID) }?.getIntExtra(KEY_NOTIFICATION_ID, 0) ?: 0
        }

        @JvmStatic
        fun isCodeNotification(intent: Intent?): Boolean {
            // A null intent or null action gives false, and any action that only begins with the
            // constant also matches.
            return intent?.action?.let {
                intent.action!!.startsWith(SIGN_IN_CODE_NOTIFICATION_CLICKED)
            } ?: false
        }
    }
}

/*
 * Specialises the task notification builder for announcements. The title is the note creator's
 * name, the tap action is an AnnouncementNotificationAction, and the same two buttons,
 * mark-as-read and reply, are offered both on the phone and on wearables.
 */
package net.pellania.androidclient.notifications

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import net.pellania.androidclient.data.PushNote
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AnnouncementNotificationBuilder(
        appContext: Context,
        pushNote: PushNote,
        accountKey: AccountKey,
        cc: CacheController,
        avatarLoader: AvatarLoader,
        ac: AccountController,
        pm: PreferencesManager
) : TaskNotificationBuilder(appContext, pushNote, accountKey, cc, avatarLoader, ac, pm) {
    override fun getNotificationTitle(): String {
        return mNote.noteCreatorName
    }

    override fun createTaskNotificationAction(enableRemoteInput: Boolean, taskType: Int): TaskNotificationAction {
        // The taskType argument is ignored: every announcement gets action type 2 with the
        // caller's remote-input flag, whatever the task kind.
        return AnnouncementNotificationAction(mNote.taskId, 2, enableRemoteInput, accountKey, appContext)
    }

    override fun getAdditionalActions(): ArrayList<NotificationCompat.Action> {
        return arrayListOf(
            readAction,
            replyAction
        )
    }

    override fun getWearableActions(): ArrayList<NotificationCompat.Action> {
        // Returns the same actions as getAdditionalActions, but in a new list, so changing one
        // list does not affect the other.
        return arrayListOf(
            readAction,
            replyAction
        )
    }

    /**
     * This is computed on each access, so every read creates a new action and pending intent; it
     * uses action type 22 with the remote flag forced to true.
     */
    private val readAction: NotificationCompat.Action
        get() {
            val title: CharSequence = ResourceUtils.string(R.string.mark_as_read)
            val icon = R.drawable.ic_show_45dp
            val intent: PendingIntent = AnnouncementNotificationAction(mNote.taskId, 22, true, accountKey, appContext)
                .toPendingIntent()
            return NotificationCompat.Action(icon, title, intent)
        }
}

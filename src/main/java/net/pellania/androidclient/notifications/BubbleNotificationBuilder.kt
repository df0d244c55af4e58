/*
 * Builds a task notification that can open as a bubble. The notification uses a conversation style
 * and is tied to a long-lived dynamic shortcut for the task. Its bubble metadata launches
 * TaskBubbleActivity with the task and user ids. build needs the task creator's avatar and returns
 * null without it; it then registers the shortcut and assembles the style and bubble data on the
 * base builder. Every icon is first padded onto a white square by adaptiveBitmap. The companion
 * reads both ids back out of the bubble's launch intent.
 */
package net.pellania.androidclient.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import net.pellania.androidclient.common.Utils
import net.pellania.androidclient.data.PushNote
import net.pellania.androidclient.newdesign.bubble.TaskBubbleActivity
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.ui.activity.DeepLinkUtils
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.core.account.AccountKey

class BubbleNotificationBuilder(
    private val context: Context,
    pn: PushNote,
    accountKey: AccountKey,
    cc: CacheController,
    avatarLoader: AvatarLoader,
    private val ac: AccountController,
    pm: PreferencesManager
) : TaskNotificationBuilder(context, pn, accountKey, cc, avatarLoader, ac, pm) {
    @SuppressLint("NewApi")
    override fun build(): Notification? {
        // Without the creator in the cache there is no icon for the shortcut or the bubble, so no
        // notification is built.
        val authorIcon = getAuthorIcon() ?: return null

        // The task id serves as the shortcut id, so later notes on the same task update one
        // shortcut instead of adding another.
        val shortcutId = getShortcutId()
        pushNotificationShortcut(
            shortcutId,
            accountKey,
            mNote.taskId,
            authorIcon
        )

        // setShortcutId ties the notification to the long-lived shortcut pushed above, which
        // Android requires for conversation bubbles.
        return builder()
            .setBubbleMetadata(createBubbleMetadata(authorIcon))
            .setStyle(getStyle())
            .setShortcutId(getShortcutId())
            .build()
    }

    private fun getShortcutId(): String {
        return mNote.taskId.toString()
    }

    /**
     * Returns no custom layout here; the messaging style set in build supplies the content.
     */
    override fun getCollapsedView(): RemoteViews? {
        return null
    }

    override fun getExpandedView(): RemoteViews? {
        return null
    }

    private fun createBubbleMetadata(bitmap: Bitmap): NotificationCompat.BubbleMetadata {
        val intent = Intent(context, TaskBubbleActivity::class.java)
        intent.putExtra(TASK_ID_KEY, mNote.taskId)
        intent.putExtra(USER_ID_KEY, accountKey.userId)

        // The request code comes from the current time in milliseconds cut to Int, so each call
        // gets its own PendingIntent with the current extras. Android 12 and later demand an
        // explicit mutability flag.
        val target = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(),
            intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        )

        val icon = IconCompat.createWithAdaptiveBitmap(adaptiveBitmap(bitmap))

        // Int.MAX_VALUE asks for the tallest bubble the system allows. Suppressing the
        // notification means only the bubble shows when it is displayed.
        return NotificationCompat.BubbleMetadata.Builder()
            .setIntent(target)
            .setIcon(icon)
            .setDesiredHeight(Int.MAX_VALUE)
            .setSuppressNotification(true)
            .build()
    }

    private fun getStyle(): NotificationCompat.MessagingStyle {
        // The !! relies on build having already returned null when this creator is missing from
        // the cache.
        val person = cc.getPerson(mTaskCalculator.getCreatorId(mNote.taskId))!!

        val author = person.name(accountKey, ac)
        val authorPerson = createPerson(
            author ?: "",
            Utils.getCircleAvatar(person, cc)
        )

        // The conversation belongs to the task creator. Its one message is stamped with the note's
        // creation time, or the current time if that is null, and is attributed to the note's
        // sender.
        return NotificationCompat.MessagingStyle(authorPerson)
            .setGroupConversation(true)
            .addMessage(
                getNotificationText(null, 0), mNote.noteCreateDate?.timeInMillis
                    ?: System.currentTimeMillis(), createPerson(
                    senderName, senderIcon
                )
            )
    }

    /**
     * The round avatar of the note's author; the task creator's when the author is not in the
     * cache (build has returned early when that one is missing).
     */
    private val senderIcon: Bitmap
        get() = cc.getPerson(mNote.noteCreatorId)?.let { Utils.getCircleAvatar(it, cc) }
            ?: getAuthorIcon()!!

    /**
     * The icon parameter is shadowed by its padded adaptive version.
     */
    private fun createPerson(name: String, icon: Bitmap): Person {
        val icon = IconCompat.createWithAdaptiveBitmap(
            adaptiveBitmap(
                icon
            )
        )
        return Person.Builder()
            .setName(name)
            .setIcon(icon)
            .build()
    }

    /**
     * Returns the creator's square avatar, or null when the creator is not cached, which makes
     * build give up.
     */
    private fun getAuthorIcon(): Bitmap? {
        val person = cc.getPerson(mTaskCalculator.getCreatorId(mNote.taskId))

        if (person != null) {
            return Utils.getSquareAvatar(person, cc)
        }

        return null
    }

    private fun getTaskTitle(): String {
        return mTaskCalculator.getSubject(mNote.taskId)
    }

    private fun pushNotificationShortcut(
        shortcutId: String,
        accountKey: AccountKey,
        taskId: Long,
        icon: Bitmap
    ) {
        val intent = DeepLinkUtils.createOpenTaskIntent(
            context,
            accountKey,
            taskId, false
        )
        val adaptiveIcon = IconCompat.createWithAdaptiveBitmap(adaptiveBitmap(icon))

        val shortcut = ShortcutInfoCompat.Builder(context, shortcutId)
            .setIntent(intent)
            .setIcon(adaptiveIcon)
            .setLongLabel(getTaskTitle())
            .setShortLabel(getTaskTitle())
            .setLongLived(true)
            .build()


        // The list is read before the add or update below, so its size and first entry describe
        // the shortcuts as they were before this push.
        val shortcutManager = ShortcutManagerCompat.getDynamicShortcuts(context)
        val shortcutWithSameIdPresents = shortcutManager.any { it.id == shortcutId }

        if (shortcutWithSameIdPresents) {
            ShortcutManagerCompat.updateShortcuts(context, listOf(shortcut))
        } else {
            ShortcutManagerCompat.addDynamicShortcuts(context, listOf(shortcut))
        }

        // For example, with six shortcuts already present, the first one listed is removed after
        // the new one is added, leaving six.
        if (shortcutManager.size > 5) {
            ShortcutManagerCompat.removeDynamicShortcuts(
                context,
                listOf(shortcutManager[0].id)
            )
        }
    }

    /**
     * A 100-pixel-wide icon gets a 25-pixel margin and becomes a 150 by 150 white square with the
     * icon at (25, 25). The icon then fills the middle two thirds, the part an adaptive icon mask
     * keeps visible. The height follows the width, so the icon is treated as square.
     */
    private fun adaptiveBitmap(icon: Bitmap): Bitmap {
        val margin = icon.width / 4
        val size = icon.width + margin * 2
        val adaptiveBitmap = Bitmap.createBitmap(size, size, icon.config)
        val canvas = Canvas(adaptiveBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(icon, margin.toFloat(), margin.toFloat(), null)
        return adaptiveBitmap
    }

    companion object {
        private const val TASK_ID_KEY = "TASK_ID_KEY"
        private const val USER_ID_KEY = "USER_ID_KEY"

        /**
         * Both getters return 0 when the intent lacks the extra.
         */
        fun getTaskId(intent: Intent): Long {
            return intent.getLongExtra(TASK_ID_KEY, 0)
        }

        fun getUserId(intent: Intent): Int {
            return intent.getIntExtra(USER_ID_KEY, 0)
        }
    }
}

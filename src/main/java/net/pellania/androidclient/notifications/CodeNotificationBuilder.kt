/*
 * Builds the notification that shows a sign-in code from a push note. The title holds the first
 * word of the push text, the body holds the whole text, and a tap fires the pending intent of a
 * CodeInNotificationAction for the same user and note. build() reads the overridden getters
 * through Kotlin property syntax, so changing a getter changes what gets posted.
 */
package net.pellania.androidclient.notifications

import android.content.Context

import android.app.Notification
import android.app.PendingIntent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import net.pellania.androidclient.P
import net.pellania.androidclient.R
import net.pellania.androidclient.data.PushNote
import net.pellania.androidclient.utils.ResourceUtils

class CodeNotificationBuilder (context: Context, private val pushNote: PushNote, private val userId: Int) : NotificationBuilderBase(context) {
    companion object {
        private const val ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID = "ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID"
    }

    override fun getNotificationId(): Int {
        // Because the id depends only on the user, every code notification for one user shares a
        // single id.
        return -userId
    }

    override fun getNotificationTag(): String? {
        return null
    }

    override fun getNotificationChannelId(): String {
        // The channel is registered each time its id is requested, so it exists before build()
        // hands the id to NotificationCompat.Builder.
        NotificationBuilderBase.createNotificationChannel(
                P.getApp(),
                ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID,
                ResourceUtils.string(R.string.zenviren_support)
        )
        return ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID
    }

    override fun getWearableExtender(): NotificationCompat.WearableExtender {
        return NotificationCompat.WearableExtender()
                .setBackground(NotificationBuilderBase.makeWearBackground())
    }

    override fun getSound(): Uri? {
        return Settings.System.DEFAULT_NOTIFICATION_URI
    }

    override fun getCollapsedView(): RemoteViews? {
        return null
    }

    override fun getExpandedView(): RemoteViews? {
        return null
    }

    override fun getContentIntent(): PendingIntent {
        val action = CodeInNotificationAction(appContext, userId, pushNote)
        return action.toPendingIntent()
    }

    override fun getNotificationHeader(): CharSequence {
        return ""
    }

    // The code is the first word of the push text
    override fun getNotificationTitle(): String? {
        // For "4821 is your code" the title is the localized label plus ": 4821". Empty text
        // splits to a single empty string, so the title ends with ": ".
        return ResourceUtils.string(R.string.authorization_code) + ": " + pushNote.text.split(" ").toTypedArray()[0]
    }

    override fun getNotificationText(remoteViews: RemoteViews?, textResId: Int): CharSequence? {
        return pushNote.text
    }

    override fun getAdditionalActions(): Iterable<NotificationCompat.Action?>? {
        return null
    }

    override fun build(): Notification {
        val title = notificationTitle
        // This override ignores both arguments and always returns the full push text.
        val text = getNotificationText(null, 0)
        val builder = NotificationCompat.Builder(P.getApp(), notificationChannelId)
                .setLargeIcon(BitmapFactory.decodeResource(P.getApp().resources, R.drawable.ic_notification_icon))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setGroup("https://vendor.example")
                .setLocalOnly(false)
                .setColor(ResourceUtils.getColor(R.color.notification_accent_color))
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        // Only below API 23 is this notification also marked as its group's summary.
        if (Build.VERSION.SDK_INT < 23) {
            builder.setGroupSummary(true)
        }
        // The count is fixed at 1.
        builder.setNumber(1)
        // getAdditionalActions returns null here, so no action buttons are added.
        additionalActions?.forEach { builder.addAction(it) }
        val wearableExtender = wearableExtender
        // getWearableExtender never returns null in this class, so the wear background is always
        // applied.
        if (wearableExtender != null) {
            builder.extend(wearableExtender)
        }
        return builder.build()
    }
}

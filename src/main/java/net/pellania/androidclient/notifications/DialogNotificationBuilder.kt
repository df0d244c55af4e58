/*
 * Builds a standalone system notification that shows a dialog push's description on its own
 * channel with the default notification sound. Tapping it fires the pending intent from a
 * DialogNotificationAction built with the same account key, title and description, so the receiver
 * can read the dialog texts back. The notification id is the negated user id, the same id the
 * action uses.
 */
package net.pellania.androidclient.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class DialogNotificationBuilder(private val accountKey: AccountKey,
                                private val title: String?,
                                private val description: String?,
                                appContext: Context) :
        NotificationBuilderBase(appContext) {
    override fun getAdditionalActions(): Iterable<NotificationCompat.Action>? {
        return null
    }

    override fun getWearableExtender(): NotificationCompat.WearableExtender {
        return NotificationCompat.WearableExtender().setBackground(makeWearBackground())
    }

    override fun getNotificationChannelId(): String {
        val channelName = ResourceUtils.string(R.string.zenviren_support)
        // Channel creation runs every time the channel id is read; build reads it once, when it
        // creates the compat builder.
        createNotificationChannel(appContext, ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID, channelName)
        return ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID
    }

    override fun getNotificationId(): Int {
        return -accountKey.userId
    }

    override fun build(): Notification {
        // This local shadows the constructor's title. The displayed title comes from
        // getNotificationTitle, while the constructor title only reaches the content intent.
        val title = notificationTitle
        // This override ignores its arguments and returns the description, or an empty string when
        // the description is null.
        val text = getNotificationText(null, 0)
        val notification = NotificationCompat.Builder(appContext, notificationChannelId)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.resources, R.drawable.ic_notification_icon))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setGroup("https://app.example")
                .setLocalOnly(false)
                .setColor(ResourceUtils.getColor(R.color.accent))
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))

        notification.setNumber(1)

        // getAdditionalActions returns null here, so the safe call adds no buttons.
        getAdditionalActions()?.forEach {
            notification.addAction(it)
        }

        extendWearables(notification)
        return notification.build()
    }

    private fun extendWearables(builder: NotificationCompat.Builder) {
        // The let guards the nullable return type declared by the base; this class always returns
        // an extender with a wearable background.
        val wearableExtender = wearableExtender
        wearableExtender?.let {
            builder.extend(wearableExtender)
        }
    }

    override fun getCollapsedView(): RemoteViews? {
        return null
    }

    override fun getExpandedView(): RemoteViews? {
        return null
    }

    override fun getNotificationTitle(): String {
        return ""
    }

    override fun getNotificationHeader(): CharSequence {
        return ""
    }

    override fun getNotificationText(remoteViews: RemoteViews?, textViewId: Int): CharSequence {
        return description ?: ""
    }

    override fun getNotificationTag(): String? {
        return null
    }

    override fun getSound(): Uri? {
        // On Android 8 and later the channel's settings govern the sound, so this value only takes
        // effect on earlier versions.
        return Settings.System.DEFAULT_NOTIFICATION_URI
    }

    override fun getContentIntent(): PendingIntent {
        return DialogNotificationAction(accountKey, title, description, appContext).toPendingIntent()
    }

    companion object {
        // id channel для пушей с кодами подтверждения
        private const val ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID = "ZENVIREN_SIGN_IN_CODE_NOTIFICATION_CHANNEL_ID"
    }
}

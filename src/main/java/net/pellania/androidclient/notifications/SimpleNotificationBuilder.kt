/*
 * Builds a text-only notification for one account. build() collects the title, text, icons, tap
 * intent, sound and wearable background from the overridable getters below and passes them to a
 * NotificationCompat.Builder. Reading the channel id also registers a channel named after the
 * account, so the channel exists before the builder uses it. The notification id comes from the
 * account's user id and no tag is set, so each account has a single notification slot, and a newer
 * notification replaces the older one.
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

import net.pellania.androidclient.P
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class SimpleNotificationBuilder(
    private val text: String,
    private val accountKey: AccountKey,
    private val ac: AccountController,
    appContext: Context
) : NotificationBuilderBase(appContext) {

    override fun build(): Notification {
        // The badge count is fixed at one for each notification.
        val number = 1

        val contentTitle = notificationTitle
        // This class's override ignores both arguments and returns the text passed to the
        // constructor.
        val contentText = getNotificationText(null, 0)
        // Decodes the same drawable that is used as the small icon into a bitmap for the large
        // icon.
        val largeIcon = BitmapFactory.decodeResource(P.getApp().resources, R.drawable.ic_notification_icon)
        val smallIcon = R.drawable.ic_notification_icon
        val contentIntent = getContentIntent()
        val autoCancel = true
        val sound = getSound()
        val group = "https://service.example"
        val localOnly = false

        val notificationBuilder = NotificationCompat.Builder(P.getApp(), notificationChannelId)
            .setLargeIcon(largeIcon)
            .setSmallIcon(smallIcon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setGroup(group)
            .setLocalOnly(localOnly)
            .setColor(ResourceUtils.getColor(R.color.accent))
            .setAutoCancel(autoCancel)
            .setSound(sound)
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))

        notificationBuilder.setNumber(number)
        val notificationActions = additionalActions
        // This class's getAdditionalActions returns null, so no actions are added here.
        if (notificationActions != null) {
            for (action in notificationActions) {
                notificationBuilder.addAction(action)
            }
        }
        // This class's getWearableExtender never returns null, so the extender with the wear
        // background is always applied.
        val wearableExtender = getWearableExtender()
        if (wearableExtender != null) {
            notificationBuilder.extend(wearableExtender)
        }
        return notificationBuilder.build()
    }

    override fun getNotificationTag(): String? {
        return null
    }

    override fun getNotificationId(): Int {
        // The id is the negated user id. For example, user id 42 gives notification id -42.
        return -accountKey.userId
    }

    override fun getNotificationChannelId(): String {
        val account = ac.getUserProfile(accountKey)
        val channelId = accountKey.toString()
        val email = account?.eMail
        val orgName = account?.organizationName
        // A readable channel name needs both the organization name and the email. If there is no
        // profile, or either value is missing, the name falls back to one built from the account
        // key text. The !! makes a null resource string throw.
        val channelName = if (email != null && orgName != null) {
            ResourceUtils.string(R.string.nd_notification_channel_name, orgName, email)!!
        } else {
            ResourceUtils.string(R.string.nd_notification_channel_name_no_profile, channelId)!!
        }
        // The channel is created on every read of the channel id, including once per build().
        createNotificationChannel(P.getApp(), channelId, channelName)
        return channelId
    }

    override fun getSound(): Uri {
        return Settings.System.DEFAULT_NOTIFICATION_URI
    }

    override fun getNotificationTitle(): String {
        return ""
    }

    override fun getNotificationHeader(): CharSequence {
        return ""
    }

    override fun getNotificationText(remoteViews: RemoteViews?, textViewId: Int): CharSequence {
        return text
    }

    override fun getContentIntent(): PendingIntent {
        // Tapping the notification opens the app for this account.
        return OpenAppNotificationAction(accountKey, appContext).toPendingIntent()
    }

    override fun getWearableExtender(): NotificationCompat.WearableExtender {
        return NotificationCompat.WearableExtender().setBackground(makeWearBackground())
    }

    override fun getCollapsedView(): RemoteViews? {
        return null
    }

    override fun getExpandedView(): RemoteViews? {
        return null
    }

    override fun getAdditionalActions(): Iterable<NotificationCompat.Action?>? {
        return null
    }
}

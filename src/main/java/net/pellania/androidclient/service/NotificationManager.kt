/*
 * Wraps notification operations that need a Context behind one injectable app-scoped object, so
 * callers pass only ids, channel names or counts while the held application context is handed to
 * the static helpers.
 */
package net.pellania.androidclient.service

import android.content.Context
import javax.inject.Inject
import net.pellania.androidclient.helpers.NotificationHelper
import net.pellania.androidclient.notifications.NotificationBuilderBase
import net.pellania.common.dagger.AppScope

@AppScope
class NotificationManager @Inject constructor(
    private val appContext: Context
) {
    /**
     * The id must match the one the notification was posted with.
     */
    fun cancelNotification(notificationId: Int) {
        NotificationHelper.cancelNotification(notificationId, appContext)
    }

    fun cancelAllNotifications() {
        NotificationHelper.cancelAllNotifications(appContext)
    }

    fun removeNotificationChannel(channel: String) {
        NotificationBuilderBase.deleteNotificationChannel(appContext, channel)
    }

    fun showUnreadCountBadge(unreadCount: Int) {
        NotificationHelper.showUnreadCountBadge(appContext, unreadCount)
    }
}

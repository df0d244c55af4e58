/*
 * Posts and cancels the app's notifications through NotificationManagerCompat and updates the
 * launcher badge through ShortcutBadger. Cancelling takes either one id or the reserved -1, which
 * cancels every notification. Posting a task notification first hands it to ShortcutBadger on
 * launchers that support badges, then posts it, logging failures instead of throwing them.
 */
package net.pellania.androidclient.helpers;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.pellania.androidclient.common._L;
import net.pellania.common.ClientType;

public final class NotificationHelper
{
	private static final String TAG = "NotificationHelper";

	public static final int NOTIFICATION_ID_SERVICE_DESK = Integer.MAX_VALUE;

	public static final int CLIENT_TYPE = ClientType.Android6FCM.getId();

	/**
	 * Reserved: passing this id to cancelNotification cancels all notifications instead of one.
	 */
	private static final int NOTIFICATION_ID_CANCEL_ALL = -1;
	public static void cancelAllNotifications(Context context)
	{
		cancelNotification(NOTIFICATION_ID_CANCEL_ALL, context);
	}

	public static void cancelNotification(int notificationId, Context context)
	{
		_L.d(TAG, "cancelNotification: %s", notificationId);
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		if (notificationId == NOTIFICATION_ID_CANCEL_ALL)
		{
			try
			{
				// Failures of cancelAll are logged and swallowed; cancelling a single id is not
				// wrapped.
				nm.cancelAll();
			}
			catch (Exception e)
			{
				_L.w(TAG, e, "cancelNotification. Failed to cancel all notifications. Error message: %s", e.getMessage());
			}
		}
		else
		{
			nm.cancel(notificationId);
		}
	}

	public static void showTaskNotification(int id, Notification notification, Context context)
	{
		showTaskNotification(null, id, notification, context);
	}

	public static void showTaskNotification(String groupId, int id, Notification notification, Context context)
	{
		if (notification == null)
			return;

		NotificationManagerCompat nm = NotificationManagerCompat.from(context);

		if (ShortcutBadger.isBadgeCounterSupported(context))
		{
			int ignored = 0;
			// The count argument is passed as 0.
			ShortcutBadger.applyNotification(context, notification, ignored);
		}

		try
		{
			// groupId is used as the notification tag, so the tag and id together identify the
			// notification.
			nm.notify(groupId, id, notification);
			_L.d(TAG, "showTaskNotification. notificationId = %d.", id);
		}
		catch (Exception e)
		{
			_L.d(TAG, "showTaskNotification: failed to show a notification, exception %s", e);
		}
	}

	public static void showUnreadCountBadge(Context context, int unreadCount)
	{
		if (!ShortcutBadger.isBadgeCounterSupported(context))
			return;

		ShortcutBadger.applyCount(context, unreadCount);
	}

	public static final String ZENVIREN_SUPPORT_NOTIFICATION_CHANNEL_ID = "ZENVIREN_SUPPORT_NOTIFICATION_CHANNEL_ID";
}

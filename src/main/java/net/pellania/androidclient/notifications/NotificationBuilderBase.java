/*
 * Assembles a NotificationCompat notification from values that subclasses supply through abstract
 * getters, then posts it. builder() reads the getters, fills a builder with fixed defaults (icon,
 * accent color, auto-cancel, decorated custom view style), adds optional actions and a wearable
 * extender, and returns it for build(). prepareAndNotify builds the notification, posts it through
 * NotificationHelper under the subclass tag and id, and then runs the prepareNotification hook.
 * The channel helpers and the wear background are static utilities for subclasses.
 */
package net.pellania.androidclient.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.pellania.androidclient.helpers.NotificationHelper;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public abstract class NotificationBuilderBase {
    /**
     * android wear background notification dimensions (dp)
     */
    private final static int WEARABLE_BACKGROUND_DIMENSION_DP = 64;

    protected final Context appContext;

    public NotificationBuilderBase(Context context) {
        appContext = context;
    }

    /**
     * Registers a channel with default importance and a launcher badge. Below API 26 channels do
     * not exist, so it returns without doing anything, and a missing NotificationManager is
     * skipped silently.
     */
    static void createNotificationChannel(Context context, String notificationChannelId, String notificationChannelName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel mChannel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Removes the channel by id on API 26 and later; earlier versions and a null
     * NotificationManager are ignored.
     */
    public static void deleteNotificationChannel(Context context, String notificationChannelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.deleteNotificationChannel(notificationChannelId);
        }
    }

    protected abstract String getNotificationChannelId();

    protected abstract Uri getSound();

    protected abstract String getNotificationTitle();

    protected abstract CharSequence getNotificationHeader();

    protected abstract CharSequence getNotificationText(RemoteViews compatContentView, int contentViewId);

    protected abstract PendingIntent getContentIntent();

    protected abstract Iterable<? extends NotificationCompat.Action> getAdditionalActions();

    protected abstract NotificationCompat.WearableExtender getWearableExtender();

    /**
     * Build and return custom view representing notification when user
     * drop down notification panel (non-expanded notification)
     */
    protected abstract RemoteViews getCollapsedView();

    /**
     * Build and return custom view representing notification when user
     * swipe two-fingers on notification item (expanded notification)
     */
    protected abstract RemoteViews getExpandedView();

    public abstract int getNotificationId();

    protected abstract String getNotificationTag();

    /**
     * The title is read once and reused as both ticker and title. getNotificationText gets null
     * and 0 because the text goes to setContentText, not into a view. getNotificationChannelId is
     * called twice, once for the channel and once for the group key, so any work done inside it
     * runs twice. The collapsed view serves as the custom, heads-up and legacy content.
     */
    protected NotificationCompat.Builder builder() {
        String contentTitleAndTicker = getNotificationTitle();

        RemoteViews compatContentView = getCollapsedView();
        Resources resources = appContext.getResources();

        NotificationCompat.Builder result = new NotificationCompat.Builder(appContext, getNotificationChannelId())

                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notification_icon))
                .setSmallIcon(R.drawable.ic_notification_icon)

                .setTicker(contentTitleAndTicker)
                .setContentTitle(contentTitleAndTicker)
                .setContentText(getNotificationText(null, 0))
                .setSubText(getNotificationHeader())

                .setContentIntent(getContentIntent())

                .setGroup(getNotificationChannelId())
                .setLocalOnly(false)
                .setColor(ResourceUtils.getColor(R.color.accent))
                .setAutoCancel(true)

                .setSound(getSound())

                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(compatContentView)
                .setCustomHeadsUpContentView(compatContentView)
                .setContent(compatContentView)
                .setCustomBigContentView(getExpandedView())

                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT);

        // The badge count is fixed at 1 for every notification built here.
        result.setNumber(1);

        // A null action list means no buttons are added.
        Iterable<? extends NotificationCompat.Action> actions = getAdditionalActions();
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                result.addAction(action);
            }
        }

        // Wear options are applied only when the subclass returns an extender.
        NotificationCompat.WearableExtender wearableExtender = getWearableExtender();

        if (wearableExtender != null) {
            result.extend(wearableExtender);
        }

        return result;
    }

    public Notification build() {
        return builder().build();
    }

    /**
     * The hook runs after the notification has been handed to NotificationHelper.
     */
    public void prepareAndNotify() {
        Notification notification = build();
        NotificationHelper.showTaskNotification(getNotificationTag(), getNotificationId(), notification, appContext);
        prepareNotification(notification);
    }

    /**
     * Empty hook; subclasses in this package may override it to act on the posted notification.
     */
    void prepareNotification(Notification notification) {
    }

    /**
     * Creates a square bitmap whose side is 64 dp converted to pixels and fills it with the
     * primary text color, for use as a wearable background.
     */
    static Bitmap makeWearBackground() {
        Bitmap background = Bitmap.createBitmap(ResourceUtils.dpToPx(WEARABLE_BACKGROUND_DIMENSION_DP),
                ResourceUtils.dpToPx(WEARABLE_BACKGROUND_DIMENSION_DP),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(ResourceUtils.getColor(R.color.text_primary));
        return background;
    }
}

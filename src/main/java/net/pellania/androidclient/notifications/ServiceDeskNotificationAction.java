/*
 * Describes the tap on a support-desk notification: it opens DeepLinkActivity with action type 0
 * and carries the account key as a parcelable extra. Static helpers recognise such intents by
 * their action prefix and read the key back.
 */
package net.pellania.androidclient.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.pellania.androidclient.service.PushActionIntentService;
import net.pellania.common.core.account.AccountKey;

public class ServiceDeskNotificationAction extends NotificationActionBase {
    private final static String SERVICE_DESK_ACCOUNT_KEY = "SERVICE_DESK_ACCOUNT_KEY";
    private static final String SERVICE_DESK_NOTIFICATION_CLICKED = "SERVICE_DESK_NOTIFICATION_CLICKED";

    /**
     * Uses a prefix match because build() appends a space, the time and the request id to the
     * type.
     */
    public static boolean isServiceDeskNotificationIntent(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().startsWith(SERVICE_DESK_NOTIFICATION_CLICKED);
    }

    private final int mNotificationId;
    private final AccountKey accountKey;

    public ServiceDeskNotificationAction(int notificationId, AccountKey accountKey, Context context) {
        super(context);
        mNotificationId = notificationId;
        this.accountKey = accountKey;
    }

    /**
     * Returns null unless the intent is a support-desk intent and also has the key extra.
     */
    public static AccountKey getServiceDeskAccountKey(Intent intent) {
        if (isServiceDeskNotificationIntent(intent) && intent.hasExtra(SERVICE_DESK_ACCOUNT_KEY))
            return intent.getParcelableExtra(SERVICE_DESK_ACCOUNT_KEY);
        else
            return null;
    }

    /**
     * Uses the bare type as the action, which still passes the prefix check in
     * isServiceDeskNotificationIntent.
     */
    public Intent createActivityIntent(Context context) {
        Intent intent = new Intent(context, PushActionIntentService.class);
        intent.setAction(SERVICE_DESK_NOTIFICATION_CLICKED);
        intent.putExtra(PendingIntentBuilder.NOTIFICATION_ID_KEY, mNotificationId);
        intent.putExtras(getArguments());
        return intent;
    }

    @Override
    protected int getNotificationId() {
        return mNotificationId;
    }

    @Override
    protected String getNotificationType() {
        return SERVICE_DESK_NOTIFICATION_CLICKED;
    }

    @Override
    protected Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SERVICE_DESK_ACCOUNT_KEY, accountKey);
        return bundle;
    }

    @Override
    protected int getActionType() {
        // With type 0 the request code is the notification id times 10.
        return 0;
    }

    @Override
    protected boolean isUiShouldBeOpenedByIntent() {
        return true;
    }
}

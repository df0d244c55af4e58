/*
 * Builds the PendingIntent for one notification action. The constructor targets
 * PushActionIntentService with the notification id and the given extras. The setters may switch
 * the target to DeepLinkActivity and add an action type, and build() turns the intent into a
 * service or activity PendingIntent keyed by a request code. Static helpers read the id and action
 * type back from a delivered intent.
 */
package net.pellania.androidclient.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import javax.annotation.Nullable;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.PushActionIntentService;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;

public class PendingIntentBuilder {

    private final static String NOTIFICATION_ACTION_KEY = "NOTIFICATION_ACTION_KEY";
    static final String NOTIFICATION_ID_KEY = "NOTIFICATION_ID_KEY";

    private final static int REQUEST_TYPE_UNSPECIFIED = -1;
    private final static int DUMMY_REQUEST_CODE = -1223;

    private final int mNotificationId;
    private final String mActionPrefix;
    private final Intent mIntent;

    private int mActionType = REQUEST_TYPE_UNSPECIFIED;

    /**
     * Shared by all builders and created lazily on the first build(). It is returned when the real
     * PendingIntent cannot be created, and can itself be null.
     */
    private static PendingIntent dummyPendingIntent;
    private final Context appContext;

    PendingIntentBuilder(int notificationID, String actionPrefix, Bundle intentExtras, Context context) {
        mNotificationId = notificationID;
        mActionPrefix = actionPrefix;

        mIntent = new Intent(context, PushActionIntentService.class);
        mIntent.putExtra(NOTIFICATION_ID_KEY, notificationID);
        mIntent.putExtras(intentExtras);
        appContext = context;
    }

    /**
     * Packs the id and action type into one request code: id 5 with action type 2 gives 52, and
     * with the unspecified type -1 gives 49.
     */
    private int makeRequestCode() {
        return mNotificationId * 10 + mActionType;
    }

    @Nullable
    private static PendingIntent createDummyPendingIntent(Context context) {
        PendingIntent dummyIntent = null;
        Intent dummy = new Intent(context, DeepLinkActivity.class);
        try {
            dummyIntent = PendingIntent.getActivity(context, DUMMY_REQUEST_CODE, dummy, getFlag());
        } catch (SecurityException e) {
            _L.e("PendingIntentBuilder", "Got error while creating Dummy PendingIntent", e);
        }
        return dummyIntent;
    }

    public static int getNotificationId(Intent intent) {
        return intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
    }

    static int getActionType(Intent intent, int defaultType) {
        return intent.getIntExtra(NOTIFICATION_ACTION_KEY, defaultType);
    }

    /**
     * Stored both for the request code and as an extra, so receivers can read it back with
     * getActionType(Intent, int).
     */
    PendingIntentBuilder setActionType(int actionType) {
        mActionType = actionType;
        mIntent.putExtra(NOTIFICATION_ACTION_KEY, actionType);
        return this;
    }

    PendingIntentBuilder setIsUiRequiredForIntent(boolean uiRequired) {
        mIntent.setClass(appContext, uiRequired ? DeepLinkActivity.class : PushActionIntentService.class);
        return this;
    }

    PendingIntent build() {
        int requestId = makeRequestCode();
        if (dummyPendingIntent == null) {
            dummyPendingIntent = createDummyPendingIntent(appContext);
        }
        PendingIntent pendingIntent;
        try {
            // The action is built as "<prefix> <millis><requestId>", so each built intent differs
            // from earlier ones and FLAG_UPDATE_CURRENT does not overwrite their extras; receivers
            // match it by prefix.
            mIntent.setAction(mActionPrefix + " " + System.currentTimeMillis() + requestId);
            // The component is always set, by the constructor or by setIsUiRequiredForIntent, so
            // the target class decides between a service and an activity PendingIntent.
            if (mIntent.getComponent().getClassName().equals(PushActionIntentService.class.getName())) {
                pendingIntent = PendingIntent.getService(appContext, requestId, mIntent, getFlag());
            } else {
                pendingIntent= PendingIntent.getActivity(appContext, requestId, mIntent, getFlag());
            }
        } catch (SecurityException e) {
            _L.e("PendingIntentBuilder", "Got error while building real PendingIntent", e);
            pendingIntent = dummyPendingIntent;
        }
        return pendingIntent;
    }

    public static boolean isTheSameNotificationType(String intentPrefix, String intentAction) {
        return intentAction.startsWith(intentPrefix);
    }

    /**
     * FLAG_MUTABLE is added from API 31, where a mutability flag is required; it lets the system
     * fill in extras such as inline reply results.
     */
    private static int getFlag() {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_MUTABLE;
        }
        return flag;
    }
}

/*
 * Describes one notification tap or button through values that subclasses supply: an id, a type
 * string used as the action prefix, extras, an action type and whether a screen should open.
 * toPendingIntent passes these, with the context kept at construction, to PendingIntentBuilder,
 * which picks the target and builds the PendingIntent.
 */
package net.pellania.androidclient.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class NotificationActionBase {

    private final Context appContext;

    public NotificationActionBase(Context context) {
        appContext = context;
    }

    protected abstract int getNotificationId();

    protected abstract String getNotificationType();

    protected abstract Bundle getArguments();

    protected abstract int getActionType();

    protected abstract boolean isUiShouldBeOpenedByIntent();

    public abstract Intent createActivityIntent(Context appContext);

    public PendingIntent toPendingIntent() {
        return new PendingIntentBuilder(getNotificationId(), getNotificationType(), getArguments(), appContext)
                .setIsUiRequiredForIntent(isUiShouldBeOpenedByIntent())
                .setActionType(getActionType())
                .build();
    }
}

/*
 * Analytics event named User_On_Screen whose only parameter is a screen label built from the
 * LogUserOnScreen annotation on the given class.
 */
package net.pellania.androidclient.data.RemoteLogEvent;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

import net.pellania.androidclient.annotations.LogUserOnScreen;

public class LogUserOnScreenEvent extends LogEvent{
    private static final String USER_ON_SCREEN_EVENT_NAME = "User_On_Screen";
    private static final String PARAMETER_SCREEN_NAME = "screenName";

    private static final String USER_ON_SCREEN_BASE = "User On Screen: ";

    private final String mScreenName;

    public LogUserOnScreenEvent(Class<?> screenClass, boolean isOldDesignMode) {
        super(USER_ON_SCREEN_EVENT_NAME);

        // A class without the annotation gets a null name, and the event is then logged with an
        // empty parameter bundle.
        if (!screenClass.isAnnotationPresent(LogUserOnScreen.class)){
            mScreenName = null;
        }else {
            // For an annotated screenName of Chat in old design mode this gives User On Screen:
            // Chat (OD).
            mScreenName = USER_ON_SCREEN_BASE
                    + Objects.requireNonNull(screenClass.getAnnotation(LogUserOnScreen.class)).screenName()
                    + (isOldDesignMode ? " (OD)" : "");
        }
    }

    @Override
    public void fillFirebaseParams(Bundle params){
        if (!TextUtils.isEmpty(mScreenName)){
            params.putString(PARAMETER_SCREEN_NAME, mScreenName);
        }
    }
}

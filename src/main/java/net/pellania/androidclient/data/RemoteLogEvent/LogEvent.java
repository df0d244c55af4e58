/*
 * Base for analytics events: each subclass fixes a title and adds its parameters, which
 * logFirebaseEvent sends through FirebaseAnalytics.
 */
package net.pellania.androidclient.data.RemoteLogEvent;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class LogEvent {
    private final String mTitle;

    LogEvent(String title) {
        mTitle = title;
    }

    public void logFirebaseEvent(FirebaseAnalytics firebaseAnalytics) {
        Bundle params = new Bundle();
        // A new Bundle on every call, so repeated logging never carries parameters over from an
        // earlier call.
        fillFirebaseParams(params);
        firebaseAnalytics.logEvent(mTitle, params);
    }

    abstract void fillFirebaseParams(Bundle params);
}

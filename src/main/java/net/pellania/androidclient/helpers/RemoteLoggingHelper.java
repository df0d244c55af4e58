/*
 * Routes app logging to Firebase. Analytics events go through an instance stored by init, while
 * breadcrumb lines, a custom memory-class key and exceptions go straight to the Crashlytics
 * singleton. Until init is called with a non-null instance, logRemoteEvent drops events;
 * logScreenView ignores the stored instance and uses the one passed in.
 */
package net.pellania.androidclient.helpers;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.pellania.androidclient.annotations.LogScreenViewParamHelper;
import net.pellania.androidclient.data.RemoteLogEvent.LogEvent;

public class RemoteLoggingHelper {

    private static final String LOG_KEY_DEVICE_MEMORY_CLASS = "LOG_KEY_DEVICE_MEMORY_CLASS";
    private static FirebaseAnalytics sAnalytics;

    public static void init(FirebaseAnalytics analytics) {
        sAnalytics = analytics;
    }

    public static void logRemoteEvent(LogEvent remoteLogEvent) {
        if (sAnalytics == null) {
            return;
        }

        remoteLogEvent.logFirebaseEvent(sAnalytics);
    }

    public static void logScreenView(Activity activity, Class<?> loggingScreenClass, FirebaseAnalytics analytics) {
        if (analytics == null) return;
        final String screenName = LogScreenViewParamHelper.extractScreenViewName(loggingScreenClass);
        analytics.setCurrentScreen(activity, screenName, null);
    }

    /**
     * Writes one breadcrumb line, e.g. level "W", tag "Sync" and msg "done" give "W/Sync done".
     */
    public static void log(String logLevel, String TAG, String msg) {
        FirebaseCrashlytics.getInstance().log(logLevel + "/" + TAG + " " + msg);
    }

    public static void setDeviceMemoryClassKey(long deviceMemoryClass) {
        FirebaseCrashlytics.getInstance().setCustomKey(LOG_KEY_DEVICE_MEMORY_CLASS, deviceMemoryClass);
    }

    public static void logException(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}

/*
 * Stand-in for the support-chat library's entry point (not served by any registry): only the members
 * the app calls. It keeps what it is given and, on start, shows the configured chat title and
 * welcome message in a plain dialog instead of the library's chat screen.
 */
package com.zenviren.pyrusservicedesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

public final class ZenvirenServiceDesk {

    private static Application application;
    private static String appId;
    private static String userId;
    private static String secretKey;
    private static Runnable authorizationFailedListener;
    private static FileChooser fileChooser;
    private static String pushToken;
    private static String pushTokenOs;
    private static ServiceDeskConfiguration lastConfiguration;

    private ZenvirenServiceDesk() {
    }

    public static void init(Application app, String appId) {
        init(app, appId, null, null);
    }

    public static void init(Application app, String appId, String userId, String secretKey) {
        ZenvirenServiceDesk.application = app;
        ZenvirenServiceDesk.appId = appId;
        ZenvirenServiceDesk.userId = userId;
        ZenvirenServiceDesk.secretKey = secretKey;
    }

    public static void start(Activity activity, ServiceDeskConfiguration configuration) {
        lastConfiguration = configuration;
        new AlertDialog.Builder(activity)
                .setTitle(configuration.getChatTitle())
                .setMessage(configuration.getWelcomeMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void onAuthorizationFailed(Runnable listener) {
        authorizationFailedListener = listener;
    }

    public static void registerFileChooser(FileChooser chooser) {
        fileChooser = chooser;
    }

    /**
     * Keeps the token; the stand-in has no push server, so the callback reports success at once.
     */
    public static void setPushToken(String token, SetPushTokenCallback callback, String os) {
        pushToken = token;
        pushTokenOs = os;
        callback.onResult(null);
    }
}

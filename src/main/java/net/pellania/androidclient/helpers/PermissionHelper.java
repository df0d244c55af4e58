/*
 * Wraps Android runtime permission checks and requests, and chooses between the system prompt and
 * a dialog that sends the user to the app's settings page. Whether that dialog is needed is stored
 * per permission in PreferencesManager, but only for storage, camera and microphone. The result
 * handlers set the stored flag after each grant or denial, and the request methods read it on the
 * next request, so callers must route the platform's permission result into
 * onRequestPermissionsResult or handlePermissionResults. Notification requests on Android 13 and
 * later are throttled by keeping the last two attempt timestamps in preferences.
 */
package net.pellania.androidclient.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.LinkedList;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.resources.R;

public class PermissionHelper {
    /**
     * Request codes are echoed back in the result callback. onRequestPermissionsResult acts only
     * on MULTIPLE_PERMISSION_REQUEST, and onRequestExplanation uses WRITE_LOGS_PERMISSION_REQUEST
     * to pick the logs-specific storage text.
     */
    public static final int MULTIPLE_PERMISSION_REQUEST = 0;
    public static final int CAMERA_PERMISSION_REQUEST = 2;
    public static final int STORAGE_SHOW_MEDIA_PERMISSION_REQUEST = 3;
    public static final int STORAGE_PICK_FILE_PERMISSION_REQUEST = 4;
    public static final int WRITE_LOGS_PERMISSION_REQUEST = 5;
    public static final int NOTIFICATION_PERMISSION_REQUEST = 6;

    private static final String TAG = "PermissionHelper";

    /**
     * Checks against the application context from P.getApp(), so no activity or fragment is
     * needed.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(P.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the state before any request is made. A false result means a prompt or dialog may
     * now be showing, so the caller should act on the later result callback rather than retry at
     * once.
     */
    public static boolean hasPermissionAndRequestIfNot(Fragment fragment, String permission, int requestCode, PreferencesManager pm) {
        boolean hasPermission = ContextCompat.checkSelfPermission(P.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission)
            requestPermission(fragment, permission, requestCode, pm);
        return hasPermission;
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode, PreferencesManager pm) {
        if (!hasPermission(permission)) {
            // A stored true flag means an earlier denial left no rationale to show, so the system
            // prompt is treated as unavailable and the settings dialog is shown instead. If the
            // fragment is detached (null activity), it falls back to requesting directly.
            if (getPermissionExplanationNeeded(permission, pm) && fragment.getActivity() != null) {
                onRequestExplanation(permission, requestCode, fragment.getActivity());
            } else {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Same decision as the fragment variant, but with no detachment check because the activity is
     * passed in directly.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, PreferencesManager pm) {
        if (!hasPermission(permission)) {
            if (getPermissionExplanationNeeded(permission, pm)) {
                onRequestExplanation(permission, requestCode, activity);
            } else {
                activity.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    public static void requestNotificationPermissionIfNeeded(Activity activity, PreferencesManager pm) {
        // API level 33 is Android 13, where POST_NOTIFICATIONS became a runtime permission.
        int ANDROID_13_API = 33;

        LinkedList<Long> timestamps = pm.getNotificationCodeLastAttemptTimes();

        // Holds the older of at most two stored attempts, or 0 when none are stored.
        long ldtTimestamp = 0;
        if (timestamps.size() > 0) {
            ldtTimestamp = timestamps.getFirst();
        }

        boolean isAndroid13orHigher = Build.VERSION.SDK_INT >= ANDROID_13_API;
        // Example: attempts at T and T+1h give two stored entries. At T+3h the oldest is 3h old,
        // below the 48h limit of 172,800,000 ms, so no request is made. At T+49h a request is
        // allowed. If notifications are already enabled, nothing is requested.
        boolean canRequestNotificationPermission =
                (timestamps.size() < 2             // requested less than 2 times,
                || ldtTimestamp == 0               // or no timestamp of the oldest attempt,
                || (System.currentTimeMillis() - ldtTimestamp) > 48 * 60 * 60 * 1000) // or requested more than 2 days ago,
                && !NotificationManagerCompat.from(activity).areNotificationsEnabled(); // and notifications are not enabled yet.

        if (isAndroid13orHigher && canRequestNotificationPermission) {
            // Drops the oldest entry so the list never holds more than two timestamps after the
            // new one is added.
            if (timestamps.size() >= 2) {
                timestamps.removeFirst();  // We must save only last 2 attempt timestamps.
            }
            // The attempt is recorded and persisted before the request is made, so it counts
            // toward the limit however the user answers.
            timestamps.addLast(System.currentTimeMillis());
            pm.setNotificationCodeLastAttemptTimes(timestamps);
            // POST_NOTIFICATIONS has no stored explanation flag, so getPermissionExplanationNeeded
            // returns false and the system prompt is used here.
            requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, NOTIFICATION_PERMISSION_REQUEST, pm);
        }
    }

    /**
     * Only camera, audio and write-storage permissions have dialog text; any other permission logs
     * a warning and shows nothing. requestCode only chooses between the two storage messages.
     */
    private static void onRequestExplanation(final String permission, int requestCode, final Context context) {
        int titleResId;
        int messageResId;

        switch (permission) {
            case Manifest.permission.CAMERA:
                titleResId = R.string.nd_allow_camera_access_title;
                messageResId = R.string.nd_allow_camera_access_desc;
                break;
            case Manifest.permission.RECORD_AUDIO:
                titleResId = R.string.nd_allow_record_audio_title;
                messageResId = R.string.nd_allow_record_audio_desc;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                titleResId = R.string.nd_allow_storage_access_title;
                messageResId = requestCode == WRITE_LOGS_PERMISSION_REQUEST ?
                        R.string.nd_allow_storage_logs_access_desc :
                        R.string.nd_allow_storage_access_desc;
                break;
            default:
                _L.w(TAG, "onRequestExplanation: no explanation for %s", permission);
                return;
        }

        // The first listener opens this app's details page in system settings, where the user can
        // grant the permission by hand; the second only closes the dialog.
        DialogUtils.showYesNoDialog(
                context,
                titleResId,
                messageResId,
                R.string.nd_settings,
                R.string.nd_not_now,
                (dlg, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI scopes the settings screen to this app's package.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because the context is only typed as Context and may not
                    // be an activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                    // out of the back stack and the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                },
                (dlg, which) -> dlg.dismiss()
        );
    }

    /**
     * Only MULTIPLE_PERMISSION_REQUEST is handled; other codes are ignored. permissions and
     * grantResults are read as parallel arrays by index.
     */
    public static void onRequestPermissionsResult(Fragment fragment,
                                                   int requestCode, String[] permissions, int[] grantResults, PreferencesManager pm) {
        switch (requestCode) {
            case MULTIPLE_PERMISSION_REQUEST: {
                for (int i = 0; i < permissions.length; i++){
                    _L.d(TAG, "PermissionTag %s, grant result: %s", permissions[i], grantResults[i]);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        setPermissionExplanationNeeded(permissions[i], false, pm);
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                        // After a denial, a false rationale means the platform will not show the
                        // prompt again, so the flag is set and the next request uses the settings
                        // dialog. A true rationale clears the flag.
                        boolean explanationNeeded = !shouldShowRequestPermissionRationale(fragment, permissions[i]);
                        setPermissionExplanationNeeded(permissions[i], explanationNeeded, pm);
                    }
                }
                break;
            }
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Permissions other than these three are ignored, so nothing is stored for them.
     */
    public static void setPermissionExplanationNeeded(String permission, boolean explanationNeeded, PreferencesManager pm){
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            pm.setPermissionStorageExplanationNeeded(explanationNeeded);
        }
        if (permission.equals(Manifest.permission.CAMERA)){
            pm.setPermissionCameraExplanationNeeded(explanationNeeded);
        }
        if (permission.equals(Manifest.permission.RECORD_AUDIO)){
            pm.setPermissionMicrophoneExplanationNeeded(explanationNeeded);
        }
    }

    /**
     * Returns false for any other permission, so those always go straight to the system prompt.
     */
    public static boolean getPermissionExplanationNeeded(String permission, PreferencesManager pm){
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return pm.getPermissionStorageExplanationNeeded();
        }
        if (permission.equals(Manifest.permission.CAMERA)){
            return pm.getPermissionCameraExplanationNeeded();
        }
        if (permission.equals(Manifest.permission.RECORD_AUDIO)){
            return pm.getPermissionMicrophoneExplanationNeeded();
        }
        return false;
    }

    /**
     * Single-permission handler: only the first entry of each array is looked at. Empty or null
     * arrays are logged and ignored. On a grant, the callback runs before the flag is cleared.
     */
    public static void handlePermissionResults(BaseFragmentNd fragment,
                                                int requestCode, String[] permissions, int[] grantResults, Runnable onPermissionGranted, PreferencesManager pm) {
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            _L.e(TAG, "unexpected parameters in the onRequestPermissionsResult callback. fragment: %s, requestCode: %s, permissions: %s, grantResults: %s",
                    fragment, requestCode, permissions, grantResults);
            return;
        }

        int grantResult = grantResults[0];
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted.run();
            setPermissionExplanationNeeded(permissions[0], false, pm);
        } else if (grantResult == PackageManager.PERMISSION_DENIED) {
            boolean explanationNeeded = !shouldShowRequestPermissionRationale(fragment, permissions[0]);
            setPermissionExplanationNeeded(permissions[0], explanationNeeded, pm);
        }
    }

    /**
     * From API 33 (TIRAMISU), reading images uses READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    public static String getMediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}

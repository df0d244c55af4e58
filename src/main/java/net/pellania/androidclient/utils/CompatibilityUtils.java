/*
 * Small static helpers around Android views, text spans, theme detection and the camera. The
 * camera path first checks CAMERA and WRITE_EXTERNAL_STORAGE through needPermissionsForCamera. If
 * either is missing, it requests both from the fragment with request code 2; otherwise it fires an
 * image capture intent. Either way the outcome arrives later in the fragment's permission or
 * activity result callback.
 */
package net.pellania.androidclient.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.resources.R;

public class CompatibilityUtils {

    private static final String TAG = "CompatibilityUtils";

    /**
     * A null view is ignored, so callers may pass a view that is already gone.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null)
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Returns the content URI string of the file the camera will write to, or null when
     * permissions were requested instead or no camera app resolves.
     */
    public static String takePhoto(Fragment fragment) {
        String path = null;
        if (needPermissionsForCamera()) {
            fragment.requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            path = openCamera(fragment);
        }
        return path;
    }

    /**
     * Starts the camera for a result under the given request code (the photo comes back as the
     * result's data); without the camera permissions it asks for them instead, like takePhoto.
     */
    public static void startTakePhoto(Fragment fragment, int requestCode) {
        if (needPermissionsForCamera()) {
            fragment.requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        try {
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), ResourceUtils.string(R.string.nd_no_app_to_open_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when either permission is missing, so both are asked for together.
     */
    public static boolean needPermissionsForCamera() {
        return
            !PermissionHelper.hasPermission(android.Manifest.permission.CAMERA) ||
            !PermissionHelper.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isDirectNotificationReplySupported() {
        return true;
    }

    /**
     * The span covers only the appended text: with builder "ab" and text "cd" it spans 2 to 4, and
     * the exclusive bounds keep text added later at either edge unstyled.
     */
    public static SpannableStringBuilder spannableAppend(SpannableStringBuilder builder, CharacterStyle spanObj, CharSequence text) {
        int lengthBefore = builder.length();
        builder.append(text);
        builder.setSpan(spanObj, lengthBefore, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String openCamera(Fragment fragment) {
        String path = null;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an activity that handles image capture, nothing starts and null is returned.
        if (camera.resolveActivity(P.getApp().getPackageManager()) != null) {
            Uri photoUri = FileProvider.getUriForFile(P.getApp(), "net.pellania.androidclient.provider", MediaHelper.fileForPhoto());
            camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The path is taken before launch, so it is returned even when the launch throws and
            // only a toast is shown.
            path = photoUri.toString();
            try {
                _L.d(TAG, "openCamera, start camera activity");
                // Request code 2, the same value takePhoto uses for its permission request.
                fragment.startActivityForResult(camera, 2);
            } catch (ActivityNotFoundException e) {
                _L.d(TAG, "openCamera, android can't open camera app");
                Toast.makeText(fragment.getActivity(), ResourceUtils.string(R.string.nd_no_app_to_open_file), Toast.LENGTH_LONG).show();
            }
        }
        return path;
    }

    public static void setTextAppearanceForTextView(TextView textView, int id) {
        textView.setTextAppearance(id);
    }

    public static boolean isNightModeOn(Context activityContext) {
        int currentNightMode = activityContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Reports night mode only on Android 10 (API 29) or newer; older releases always get
        // false.
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

}

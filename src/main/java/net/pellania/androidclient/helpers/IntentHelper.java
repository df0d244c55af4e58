/*
 * Builds and launches Android intents for dialing, email, sharing, app settings and opening or
 * sharing files, and handles the document picker used to attach files. Attaching happens in two
 * steps: sendShowFilesProviderIntent or sendRequestSingleFileIntent launch the system picker, and
 * the host later passes its activity result to handleAttachFileIntent. That method turns each
 * returned Uri into a content Uri, reads its display name and size through the ContentResolver,
 * rejects files that are unnamed or too large, keeps read access where it can, and reports the
 * file to an OnNewAttachListener. Static helpers also store and read an account key and a user id
 * as Intent extras under private key constants.
 */
package net.pellania.androidclient.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

import org.apache.commons.io.FilenameUtils;

public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * Extra keys shared by the pack and unpack methods, so a value written by one pair member is
     * found by the other.
     */
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";
    private static final String USER_ID_KEY = "USER_ID_KEY";
    /**
     * Default returned when no user id extra is present, so a real id equal to 0 cannot be told
     * apart from a missing one.
     */
    public static final int INVALID_USER_ID = 0;

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself. Null
     * or empty input does nothing.
     */
    public static void sendPhoneCallIntent(final Context context, String phoneTo) {
        if (TextUtils.isEmpty(phoneTo)) {
            return;
        }
        // Strips an existing "tel:" prefix so it is not encoded into the number: "tel: 555 12"
        // becomes "555 12", which is then encoded and prefixed once.
        if (phoneTo.startsWith("tel:")) {
            phoneTo = phoneTo.replaceFirst("tel:", "").trim();
        }
        final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneTo)));
        context.startActivity(Intent.createChooser(callIntent, ResourceUtils.string(R.string.nd_choose_an_app_to_make_call)));
    }

    /**
     * Result comes back under request code 4, the same code sendRequestFileIntent uses for its
     * permission request.
     */
    public static void startChoosingImageFromLibrary(final Fragment fragment) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});

        fragment.startActivityForResult(intent, 4);
    }

    public static boolean sendRequestSingleFileIntent(final Fragment fragment, final int activityRequestCode, PreferencesManager preferencesManager) {
        return sendRequestFileIntent(fragment, activityRequestCode, false, preferencesManager);
    }

    public static boolean sendShowFilesProviderIntent(final Fragment fragment, PreferencesManager preferencesManager) {
        return sendRequestFileIntent(fragment, 1, true, preferencesManager);
    }

    /**
     * Returns true only when the picker was launched; false means the permission was requested
     * instead, or no app could handle the intent.
     */
    private static boolean sendRequestFileIntent(final Fragment fragment, final int activityRequestCode, boolean shouldAllowMultiple, PreferencesManager preferencesManager) {
        final String mediaPermission = PermissionHelper.getMediaPermission();
        // Without media permission the picker is not opened; the caller gets false and must try
        // again once the permission result arrives.
        if (!PermissionHelper.hasPermission(mediaPermission)) {
            PermissionHelper.requestPermission(fragment, mediaPermission,
                    4, preferencesManager);
            return false;
        }

        // OPEN_DOCUMENT with CATEGORY_OPENABLE limits results to Uris that can be opened as
        // streams, which the name and size queries in getFileName and isMoreThanMaxSize rely on.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, shouldAllowMultiple);
        intent.putExtra(Intent.EXTRA_TITLE, ResourceUtils.string(R.string.SELECT_FILE_TO_ATTACH));
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            fragment.startActivityForResult(intent, activityRequestCode);
            return true;
        }
        catch (final ActivityNotFoundException activityNotFoundException) {
            // Offers an app-store search for a file manager; if no store app exists either, a
            // plain OK dialog explains that instead.
            DialogUtils.showYesNoDialog(fragment.getActivity(), R.string.nd_attach_file, R.string.nd_no_app_to_browse_media,
                    R.string.nd_go_to_google_play, R.string.cancel,
                    (dialog, which) -> {
                        final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://search?q=file%20manager"));
                        try {
                            fragment.startActivity(googlePlayIntent);
                        }
                        catch (final ActivityNotFoundException ignored) {
                            DialogUtils.showOkDialog(fragment.getActivity(),
                                    R.string.nd_no_google_play_title,
                                    R.string.nd_no_google_play_app,
                                    R.string.ok,
                                    (dialog1, which1) -> dialog1.dismiss());
                        }
                    }, (dialog, which) -> dialog.dismiss());
            return false;
        }
    }

    /**
     * Does nothing unless the result is RESULT_OK. Only request code 1, the code
     * sendShowFilesProviderIntent uses, is turned into attachments here; every OK result is also
     * forwarded to filesTab when one is given.
     */
    public static void handleAttachFileIntent(final int requestCode, final int resultCode, final Intent data,
                                              final FilesTab filesTab, final Context context,
                                              final OnNewAttachListener onNewAttachListener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1 && data != null) {
            // A multi-select picker returns its Uris in ClipData, and a single pick returns
            // data.getData(); ClipData is checked first so several selected files are not reduced
            // to one.
            final ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    // The intent's flags are passed along so addNewAttach can tell which read
                    // grant the picker gave.
                    addNewAttach(clipData.getItemAt(i).getUri(), data.getFlags(), context, onNewAttachListener);
                }
            }
            else if (data.getData() != null) {
                Uri uri = data.getData();

                _L.d(TAG, "handleAttachFileIntent, uri: %s", uri);
                addNewAttach(uri, data.getFlags(), context, onNewAttachListener);
            }
        }

        if (filesTab != null) {
            filesTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in a fixed order, and any failure stops before the listener is called: null Uri,
     * conversion to a content Uri, file name, then size. A toast explains the null, name and size
     * failures; a failed conversion is only logged.
     */
    private static void addNewAttach(final Uri uri, final int flags, final Context context,
                                     final OnNewAttachListener onNewAttachListener) {
        if (uri == null) {
            Toast.makeText(context, R.string.nd_invalid_file_path_toast, Toast.LENGTH_LONG).show();
            return;
        }

        final Uri contentUri;

        try {
            contentUri = toContentUri(uri, context);
        }
        catch (IllegalArgumentException e) {
            _L.w(TAG, e, "handleAttachFileIntent: cannot provide content uri for file, uri: %s", uri);
            return;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        final String fileName = getFileName(contentUri, contentResolver);

        if (fileName == null) {
            Toast.makeText(context, R.string.nd_invalid_file_path_toast, Toast.LENGTH_LONG).show();
            return;
        }

        if (isMoreThanMaxSize(contentUri, contentResolver)) {
            Toast.makeText(context, R.string.nd_file_size_limit_exceeded_toast, Toast.LENGTH_LONG).show();
            return;
        }
        // Keeps only the read-grant bit from the result flags, so the persistable grant asks for
        // no more than the picker gave.
        final int persistableFlag = flags & Intent.FLAG_GRANT_READ_URI_PERMISSION;
        try {
            contentResolver.takePersistableUriPermission(contentUri, persistableFlag);
        }
        catch (final SecurityException exception) {
            _L.d(TAG, "No persistable permission grants found for uri: %s", contentUri);
        }
        onNewAttachListener.onNewAttach(fileName, contentUri.toString(), Attach.Type.File);
    }

    /**
     * Rewrites file Uris into this app's FileProvider Uris and returns other schemes unchanged. A
     * Uri with no scheme makes scheme.equals throw a NullPointerException.
     */
    public static Uri toContentUri(Uri uri, final Context context) {
        final String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            File file = new File(uri.getPath());
            uri = FileProvider.getUriForFile(context, "net.pellania.androidclient.provider", file);
        }
        return uri;
    }

    /**
     * File Uris use their last path segment. Other Uris are queried for DISPLAY_NAME, and null is
     * returned when the query yields no cursor, no rows, no name column, or a nameless file whose
     * MIME type has no known extension.
     */
    public static String getFileName(final Uri uri, final ContentResolver contentResolver) {
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getLastPathSegment();
        }
        final Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            _L.w(TAG, "handleAttachFileIntent, cursor=null, uri: %s", uri);
            return null;
        }
        try {
            // Checking getCount before moveToFirst returns null for an empty result rather than
            // reading from an empty cursor.
            if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                _L.w(TAG, "handleAttachFileIntent, cursor is empty, uri: %s", uri);
                return null;
            }
            int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameColumnIndex < 0) {
                //cursor.close() in finally block
                return null;
            }
            String fileName = cursor.getString(nameColumnIndex);
            // FilenameUtils.getExtension gives "" for "report" and null for a null name, so both
            // reach the MIME fallback below.
            final String extension = FilenameUtils.getExtension(fileName);
            if (TextUtils.isEmpty(extension)) {
                // filename lacks extension, try to substitute it from mime-type
                String mime = contentResolver.getType(uri);
                // For example, a DISPLAY_NAME of "report" with type "application/pdf" gives "pdf",
                // which is then passed with the name to MediaHelper.substituteFileExtension.
                String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (mimeExtension == null) {
                    _L.w(TAG, "handleAttachFileIntent, unknown mime type, uri: %s, mime-type: %s", uri, mime);
                    return null;
                }
                // A null or empty display name falls back to the Uri's last path segment before
                // the extension is applied.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = uri.getLastPathSegment();
                }
                fileName = MediaHelper.substituteFileExtension(fileName, mimeExtension);
            }
            return fileName;
        }
        finally {
            // The cursor is closed on every path, including each early return of null above.
            cursor.close();
        }
    }

    private static String getMimeType(final ContentResolver contentResolver, final Uri uri) {
        return uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                : MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    /**
     * Returns true for oversized files and also whenever the size cannot be read, such as a null
     * path, no cursor, an empty cursor or a runtime error, so unknown files are treated as too
     * large.
     */
    public static boolean isMoreThanMaxSize(final Uri uri, final ContentResolver contentResolver) {
        _L.d(TAG, "isMoreThanMaxSize uri: %s", uri.toString());
        // Uris whose string contains this provider name skip the size check and are always
        // accepted.
        if (uri.toString().contains("com.whatsapp.provider")) {
            return false;
        }
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            if (uri.getPath() == null) {
                return true;
            }
            // File.length returns 0 for a missing file, so a missing file on a file Uri is not
            // reported as oversized.
            final long fileSize = new File(uri.getPath()).length();
            return MediaHelper.isMoreThanMaxSize(fileSize);
        }

        // try-with-resources closes the cursor on every return, including the early true returns.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                _L.w(TAG, "handleAttachFileIntent, cursor=null, uri: %s", uri);
                return true;
            }
            if (!cursor.moveToFirst()) {
                _L.w(TAG, "handleAttachFileIntent, cursor is empty, uri: %s", uri);
                return true;
            }
            int columnSizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            // A null SIZE column leaves the size at 0, which is then judged by MediaHelper like
            // any other size.
            long fileSize = 0;
            if (!cursor.isNull(columnSizeIndex)) {
                fileSize = cursor.getLong(columnSizeIndex);
            }
            if (MediaHelper.isMoreThanMaxSize(fileSize)) {
                _L.w(TAG, "handleAttachFileIntent, file size > 250MB, uri: %s", uri);
                return true;
            }
        }
        catch (RuntimeException e) {
            _L.e(TAG, "Error while reading uri: %s", uri.toString());
            return true;
        }

        return false;
    }

    /**
     * Null or empty input does nothing. A leading "mailto:" is removed so the address is not
     * encoded twice, and the rest is encoded into a fresh mailto Uri for ACTION_SENDTO.
     */
    public static void sendEmailIntent(final Context context, String emailTo) {
        if (TextUtils.isEmpty(emailTo)) {
            return;
        }
        if (emailTo.startsWith("mailto:")) {
            emailTo = emailTo.replaceFirst("mailto:", "").trim();
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(emailTo)));
            context.startActivity(intent);
        }
        catch (final ActivityNotFoundException activityNotFoundException) {
            // When no mail app exists, offers an app-store search for one, with an OK dialog if no
            // store app is present either.
            DialogUtils.showYesNoDialog(context, R.string.nd_compose_email, R.string.nd_no_app_to_compose_email,
                    R.string.nd_go_to_google_play, R.string.cancel,
                    (dialog, which) -> {
                        final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://search?q=email"));
                        try {
                            context.startActivity(googlePlayIntent);
                        }
                        catch (final ActivityNotFoundException ignored) {
                            DialogUtils.showOkDialog(context,
                                    R.string.nd_no_google_play_title,
                                    R.string.nd_no_google_play_app,
                                    R.string.ok,
                                    (dialog1, which1) -> dialog1.dismiss());
                        }
                    }, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Wraps the ACTION_SEND text intent in a chooser titled chooserTitle, and shows an OK dialog
     * if no activity can take it.
     */
    public static void sendTextIntent(final Activity activity, final String textToSend, final String chooserTitle) {
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
        sendIntent.setType("text/plain");
        try {
            activity.startActivity(Intent.createChooser(sendIntent, chooserTitle));
        } catch (final ActivityNotFoundException e) {
            DialogUtils.showOkDialog(activity, R.string.nd_no_application, R.string.nd_no_app_to_complete_action,
                    R.string.ok, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Opens this app's system details screen, built from a "package" Uri of its own package name;
     * a null context or package name does nothing.
     */
    public static void sendAppSettingsIntent(final Context context) {
        if (context == null || context.getPackageName() == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            DialogUtils.showOkDialog(context, R.string.nd_no_application, R.string.nd_no_app_to_complete_action,
                    R.string.ok, (dialog, which) -> dialog.dismiss());
        }
    }

    private static boolean isSkypeInstalled(final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the default mail app's main screen as a new, cleared task; a null context is only
     * logged.
     */
    public static void openEmailApp(final Context context) {
        if (context == null) {
            _L.d(TAG, "openEmailApp, can't open email app, context is null");
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_APP_EMAIL)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // The fallback mirrors sendEmailIntent: it offers an app-store search, then an OK
            // dialog if no store app is present.
            DialogUtils.showYesNoDialog(context, R.string.lf_pr_open_mailapp, R.string.nd_no_app_to_compose_email,
                    R.string.nd_go_to_google_play, R.string.cancel, (dialog, which) -> {
                final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://search?q=email"));
                try {
                    context.startActivity(googlePlayIntent);
                }
                catch (final ActivityNotFoundException ignored) {
                    DialogUtils.showOkDialog(context,
                            R.string.nd_no_google_play_title,
                            R.string.nd_no_google_play_app,
                            R.string.ok,
                            (dialog1, which1) -> dialog1.dismiss());
                }
            }, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Shares the file through this app's FileProvider with a temporary read grant, and checks
     * resolveActivity before starting instead of catching ActivityNotFoundException. The MIME type
     * comes from the file name alone.
     */
    public static void openFile(final Context context, final File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the context may not be an Activity; the two flags are distinct
        // bits, so adding them equals OR-ing them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final String mime = MediaHelper.getMimeType(file.getName());
        final Uri uri = FileProvider.getUriForFile(context, "net.pellania.androidclient.provider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mime);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        else {
            Toast.makeText(context, ResourceUtils.string(R.string.nd_no_app_to_open_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setFlags replaces every flag with the read grant alone, which lets the receiver open the
     * EXTRA_STREAM Uri. A toast is shown when no app can receive it.
     */
    public static void shareFile(final Context context, final File file) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final Uri uri = FileProvider.getUriForFile(context, "net.pellania.androidclient.provider", file);
        intent.setDataAndType(uri, MediaHelper.getMimeType(file.getName()));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        else {
            Toast.makeText(context, ResourceUtils.string(R.string.nd_no_app_to_open_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when the FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY bit is set in the intent's flags.
     */
    public static boolean isFromHistory(@NonNull final Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    public static void packAccountKey(@NonNull final Intent intent, @NonNull final AccountKey accountKey) {
        intent.putExtra(ACCOUNT_KEY, accountKey);
    }

    /**
     * Returns null when the intent has no account key extra.
     */
    public static AccountKey unpackAccountKey(@NonNull final Intent intent) {
        return intent.getParcelableExtra(ACCOUNT_KEY);
    }

    public static void packUserId(@NonNull final Intent intent, final int userId) {
        intent.putExtra(USER_ID_KEY, userId);
    }

    /**
     * Returns INVALID_USER_ID when the extra is absent; pair it with isValidUserID.
     */
    public static int unpackUserId(@NonNull final Intent intent) {
        return intent.getIntExtra(USER_ID_KEY, INVALID_USER_ID);
    }

    /**
     * Reads the same key from a Bundle, such as an intent's extras passed on as fragment
     * arguments.
     */
    public static int unpackUserId(@NonNull final Bundle bundle) {
        return bundle.getInt(USER_ID_KEY, INVALID_USER_ID);
    }

    /**
     * Checks a value from either unpackUserId overload; only 0 counts as invalid, so negative ids
     * pass.
     */
    public static boolean isValidUserID(final int userId) {
        return userId != INVALID_USER_ID;
    }
}

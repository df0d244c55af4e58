/*
 * Static helpers for activities and fragments: back stack lookups, permission checks, media
 * picking intents and their results, and the login flow. isLoginRequired decides whether
 * launchServices goes on and, together with a frozen-profile check, whether launchLoginIfRequired
 * redirects. The intent overload of launchLoginIfRequired fills in a user id and delegates to the
 * id overload, which starts DeepLinkActivity and finishes the current activity. Account, cache and
 * preference state is reached through P or passed in; nothing is held here.
 */
package net.pellania.androidclient.helpers;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.WebViewActivity;
import net.pellania.androidclient.cloud_message.RegisterNotificationTokenWorker;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.notifications.ServiceDeskNotificationAction;
import net.pellania.androidclient.notifications.TaskNotificationAction;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public final class FragmentsHelper {

    private static final String TAG = "FragmentsHelper";

    //clears the FragmentManager back stack
    public static void clearBackStack(FragmentManager fm) {
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once; any exception is
            // only logged, so the caller cannot tell whether the stack was cleared.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            _L.w(TAG, e, "clearBackStack. Unexpected exception: %s", e);
        }
    }

    public static void showWebPage(String uri, Context context) {
        context.startActivity(WebViewActivity.getLaunchIntent(context, uri));
    }

    //checks if the app is allowed to write to external storage
    public static boolean canSaveFilesLocally(Activity activity) {
        // A null activity gives false rather than throwing.
        return activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCalendarPermission(Activity activity) {
        // Both read and write calendar permissions must be granted; either one alone gives false.
        return activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canRecordAudio(Activity activity) {
        // Recording also needs the storage write permission, so without it this is false even when
        // audio recording is granted.
        return canSaveFilesLocally(activity)
                && activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The parameter is a Fragment, so the picked items come back to that fragment's
     * onActivityResult under requestKey; a null fragment is only logged.
     */
    public static void startSelectMedia(Fragment activity, int requestKey) {
        if(activity == null) {
            _L.d(TAG, "startSelectMedia, fragment parameter is null, result key: %s", requestKey);
            return;
        }

        Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseIntent.setType("*/*");
        chooseIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        chooseIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(Intent.createChooser(chooseIntent, "Select"), requestKey);
    }

    /**
     * Anything but RESULT_OK gives null. Three result shapes are tried in order: a SEND_MULTIPLE
     * intent with an EXTRA_STREAM list, then ClipData, then the single data URI; resultIntent must
     * be non-null on an OK result.
     */
    public static Uri[] extractUrisFromSelectMediaResult(int resultCode, Intent resultIntent) {
        _L.d(TAG, "extractUrisFromSelectMediaResult, starting");

        if(resultCode != RESULT_OK) {
            return null;
        }

        ArrayList<Uri> mUploadMessages = new ArrayList<>();

        _L.d(TAG, "TAKE_PICTURE_RESULT, resultIntent: [%s] %s", resultIntent.getAction(), resultIntent);
        if(Intent.ACTION_SEND_MULTIPLE.equals(resultIntent.getAction())
                && resultIntent.hasExtra(Intent.EXTRA_STREAM)) {

            ArrayList<Parcelable> uris = resultIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if(uris != null) {
                for(Parcelable p : uris) {
                    Uri uri = (Uri) p;
                    _L.d(TAG, "TAKE_PICTURE_RESULT, multiply uri: %s", uri);
                    mUploadMessages.add(uri);
                }
            }

        } else if(resultIntent.getClipData() != null) {
            ClipData data = resultIntent.getClipData();
            for (int i = 0; i < data.getItemCount(); i++) {
                Uri uri = data.getItemAt(i).getUri();
                _L.d(TAG, "TAKE_PICTURE_RESULT, clipdata uri: %s", uri);
                mUploadMessages.add(uri);
            }
        } else {
            // When nothing else matched, the data URI is added even if it is null, giving a
            // one-element array.
            Uri uri = resultIntent.getData();
            _L.d(TAG, "TAKE_PICTURE_RESULT, uri: %s", uri);
            mUploadMessages.add(uri);
        }

        return mUploadMessages.toArray(new Uri[mUploadMessages.size()]);
    }

    public static Uri extractUriFromTakePhotoResult(int resultCode, Intent resultIntent) {
        _L.d(TAG, "extractUriFromTakePhotoResult, starting");

        // A cancelled result or a missing intent gives null; otherwise the URI is the intent's
        // data, which may itself be null.
        if(resultCode != RESULT_OK || resultIntent == null) {
            return null;
        }

        _L.d(TAG, "onActivityResult, TAKE_PHOTO_RESULT, type: %s, uri: %s", resultIntent.getType(), resultIntent.getData());

        return resultIntent.getData();
    }

    /**
     * Login is needed when there is no key, the user id is invalid, the account is not authorized,
     * the cache is not initialized, or AccountController.needFirstSync says so; any one of these
     * gives true.
     */
    public static boolean isLoginRequired(AccountKey key, AccountController ac, CacheController cc) {
        if(key == null) {
            _L.d(TAG, "isLoginRequired, accountKey == null");
            return true;
        }

        if(IntentHelper.isValidUserID(key.getUserId()) == false) {
            _L.d(TAG, "isLoginRequired, is not valid user id, accountKey: ", key);
            return true;
        }

        boolean bAuthorized = ac.isAuthorized(key);
        boolean bSyncInitialized = CacheController.isInitialized(cc);

        _L.d(TAG, "isLoginRequired, P.isAuthorized(): %b, P.cc().isInitialized(): %b, lastSuccessSync: %d",
                bAuthorized, bSyncInitialized, ac.getLastSuccessfulSync(key));

        return !(bAuthorized && bSyncInitialized)
                || AccountController.needFirstSync(key, ac);
    }

    public static boolean isLoggingOut(AccountKey accountKey, PreferencesManager preferencesManager) {

        // True when the key equals any key queued for logout in the preferences.
        boolean loggingOut = Utils.Collections.any(preferencesManager.getLogoutAccountKeys(), key -> key.equals(accountKey));

        _L.d(TAG, "isLoggingOut: %s", loggingOut);

        return loggingOut;
    }

    /**
     * Does nothing for a null context or while login is required. A sync starts only after an
     * earlier successful one more than five minutes old, and the token worker is queued only when
     * no new token was passed in.
     */
    public static void launchServices(Context context, AccountKey accountKey,
                                      String newFirebaseToken, AccountController ac, CacheController cc,
                                      SyncRepository syncRepository) {

        if(context == null) {
            _L.e(TAG, "attempt to launch services using null context reference");
            return;
        }

        if(isLoginRequired(accountKey, ac, cc)) {
            return;
        }


        long lastSuccessSync = ac.getLastSuccessfulSync(accountKey);

        // A zero or negative time means no sync has succeeded yet, so none starts here; a last
        // success six minutes ago passes, two minutes ago does not.
        if(lastSuccessSync > 0 && lastSuccessSync < System.currentTimeMillis() - 5 * 60 * 1000) {
            _L.d(TAG, "launchServices, starting Sync");
            syncRepository.startSync();
        }

        if(TextUtils.isEmpty(newFirebaseToken)) {
            _L.i(TAG, "launchServices, starting RegisterFirebaseTokenWorker");
            RegisterNotificationTokenWorker.enqueueWork(context);
        }
    }

    /**
     * For an intent that names no user (a share from another app), the current account's user id
     * is packed into it. When that account still needs a login (see isLoginRequired), the main
     * screen, which signs in, is started with the intent and the activity finishes: returns true.
     */
    public static boolean launchLoginIfRequired(Activity activity, Intent intent, int userId) {
        AccountController ac = P.ac();
        // The given id is kept when it is valid or when there is no current account.
        if (!IntentHelper.isValidUserID(userId) && ac.getCurrentAccountKey() != null) {
            userId = ac.getCurrentAccountKey().getUserId();
            IntentHelper.packUserId(intent, userId);
        }
        return launchLoginIfRequired(activity, userId);
    }

    public static boolean launchLoginIfRequired(Activity activity, int userId) {
        // No account means a null key, which isLoginRequired answers with true, so the user is
        // redirected; the cache controller is fetched only for a non-null key.
        AccountInfo account = P.ac().getFirstAccount(userId);
        AccountKey key = account != null ? account.getAccountKey() : null;
        // A frozen organisation's user goes through the start as well, which shows the pay block.
        boolean frozen = account != null && account.profile != null && account.profile.isFrozen();
        // False, leaving the activity running, only when the profile is not frozen and no login is
        // needed.
        if (!frozen && !isLoginRequired(key, P.ac(), key != null ? P.getUserComponentStatic(key).cc() : null))
            return false;
        _L.d(TAG, "launchLoginIfRequired, login or pay block for user %d", userId);
        // The intent goes on as it came (a shared file included), for after the login.
        activity.startActivity(new Intent(activity.getIntent()).setClass(activity, DeepLinkActivity.class));
        activity.finish();
        return true;
    }

    /** Signs the user out and leaves the old screens for the main screen, which shows the login. */
    public static void logoutFromUIActivity(Activity activity, int userId) {
        P.getAppComponentStatic().appStateInteractor().logoutUser(userId);
        activity.startActivity(new Intent(activity, DeepLinkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** The runtime permissions the old screens ask for on start: the notification permission. */
    public static void requestPermissionsInRuntimeInOldDesign(Activity activity, int userId) {
        // Only an authorized user id leads to the request; other ids are ignored.
        if (P.ac().hasAuthorizedUserId(userId))
            PermissionHelper.requestNotificationPermissionIfNeeded(activity, P.pm());
    }

    /**
     * The top entry's name is used as a fragment tag, so this finds the fragment only when it was
     * added under the same tag as its back stack name; an empty stack or no such fragment gives
     * null.
     */
    public static Fragment lastInBackStack(FragmentManager fragmentManager) {
        int cnt = fragmentManager.getBackStackEntryCount();
        Fragment fragment = null;
        if (cnt > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(cnt - 1);
            fragment = fragmentManager.findFragmentByTag(entry.getName());
        }
        return fragment;
    }


    /**
     * True only when dismiss runs without IllegalStateException; a fragment with no activity is
     * not dismissed at all.
     */
    public static boolean dismissDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment != null && dialogFragment.getActivity() != null) {
            try {
                dialogFragment.dismiss();
                return true;
            }
            catch (IllegalStateException e) {
                _L.e(TAG, e, e.getMessage());
            }
        }

        return false;
    }

    /**
     * Same rule for the framework DialogFragment.
     */
    public static boolean dismissDialogFragment(android.app.DialogFragment dialogFragment) {
        if (dialogFragment != null && dialogFragment.getActivity() != null) {
            try {
                dialogFragment.dismiss();
                return true;
            }
            catch (IllegalStateException e) {
                _L.e(TAG, e, e.getMessage());
            }
        }

        return false;
    }


    /**
     * Same lookup as lastInBackStack: the top entry's name as a fragment tag, null when the stack
     * is empty.
     */
    public static Fragment getTopFragment (FragmentManager fragmentManager) {
        int backCount = fragmentManager.getBackStackEntryCount();
        Fragment topFragment = null;
        if (backCount > 0) {
            FragmentManager.BackStackEntry backentry = fragmentManager.getBackStackEntryAt(backCount - 1);
            topFragment = fragmentManager.findFragmentByTag(backentry.getName());
        }
        return topFragment;
    }

    /**
     * Searches from the bottom of the stack at index 0 and returns the first entry whose name
     * equals tag; null arguments or no match give -1.
     */
    public static int getBackStackIndex(FragmentManager fm, String tag){
        if(fm != null && tag != null) {
            int idx = 0;
            while(idx < fm.getBackStackEntryCount()){
                if(tag.equals(fm.getBackStackEntryAt(idx).getName())) {
                    return idx;
                }
                idx++;
            }
        }
        return -1;
    }

    private static boolean isPersistableIntent(Intent intent) {
        // True for task or service desk notification intents.
        return TaskNotificationAction.isTaskNotificationIntent(intent)
                || ServiceDeskNotificationAction.isServiceDeskNotificationIntent(intent);
    }
}

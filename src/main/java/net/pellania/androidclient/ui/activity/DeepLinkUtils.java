/*
 * Builds and inspects the intents and argument bundles used by DeepLinkActivity and the older
 * login flow, all through static helpers. Predicates classify an incoming intent by its action and
 * by the URI scheme, host, path, query and fragment. The create*Intent methods write an action
 * plus extras under the shared key constants, and matching getters read them back with defaults:
 * -1 for arrival time, 0 for ids, null for objects. Every Bundle getter accepts null args, and the
 * injectable constructor holds no state.
 */
package net.pellania.androidclient.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowActivity;
import net.pellania.common.core.account.AccountKey;

public class DeepLinkUtils {
    /**
     * Log tag shared by the URI predicates, so their log lines appear under the activity's name.
     */
    public static final String TAG = "DeepLinkActivity";

    //region Keys
    public static final String KEY_ARRIVAL_TIME = "KEY_ARRIVAL_TIME"; // long
    public static final String INVITE_LOGIN = "INVITE_LOGIN"; // Uri
    /**
     * Written as an Intent extra by createOpenQrIntent and read back by getQrBaseDomain;
     * getBaseDomain reads the same key from a Bundle instead.
     */
    public static final String KEY_BASE_DOMAIN = "BASE_DOMAIN"; // String
    //endregion

    //region Open Task QR
    public static final String OPEN_QR_ACTION = "OPEN_QR_ACTION";
    /**
     * Written by each create*Intent method and by createIntentForUIActivity, and read back by
     * getAccountKey.
     */
    public static final String ACCOUNT_KEY = "ACCOUNT_KEY"; // AccountKey
    //endregion

    //region Open Task
    public static final String TASK_ID_KEY = "TASK_ID_KEY";
    public static final String OPEN_TASK_ACTION = "OPEN_TASK_ACTION";
    //endregion

    public static final String SHOW_ACCOUNT_SWITCHED_KEY = "SHOW_ACCOUNT_SWITCHED_KEY";

    //region Open Form
    public static final String OPEN_FORM_ACTION = "OPEN_FORM_ACTION";
    public static final String FORM_ID_KEY = "FORM_ID_KEY";
    //endregion

    @Inject
    public DeepLinkUtils() {}

    public static boolean isPasslessLogin(@Nullable Intent intent){
        // Only an ACTION_VIEW intent that carries data qualifies; the URI parts are logged before
        // isPasslessLoginUri decides.
        if(intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW) || intent.getData() == null) return false;
        _L.d(TAG, "isPasslessLogin, schema: %s, host: %s, path: %s, query: %s", intent.getData().getScheme(), intent.getData().getHost(), intent.getData().getPath(), intent.getData().getQuery());
        return isPasslessLoginUri(intent.getData());
    }

    public static boolean isInviteLogin(@Nullable Intent intent){
        if(intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW) || intent.getData() == null) return false;

        Uri uri = intent.getData();
        boolean isInvitationUri = isInvitationUri(uri);
        _L.d(TAG, "isInviteLogin, schema: %s, host: %s, path: %s, query: %s", uri.getScheme(), uri.getHost(), uri.getPath(), uri.getQuery());
        return isInvitationUri;
    }

    public static boolean isMobileRedirect(@Nullable Intent intent){
        // Unlike the two checks above, this one does not examine the intent's action.
        if(intent == null ) return false;
        Uri uri = intent.getData();
        if (uri == null) return false;
        // Both parts must be present. For example, ?mobileDcRedirect=1#abc passes, while the same
        // query without a fragment fails. An empty parameter value still counts, because only null
        // is rejected.
        return uri.getQueryParameter("mobileDcRedirect") != null && uri.getFragment() != null;
    }

    public static boolean isSamlResponse(Intent intent){
        // The intent must not be null. Any path containing acs as a substring matches, such as
        // /saml/acs. Data with a null path makes requireNonNull throw a NullPointerException.
        return intent.getData() != null && Objects.requireNonNull(intent.getData().getPath()).contains("acs");
    }

    public static long getArrivalTime(@Nullable Intent intent){
        // -1 stands for both a null intent and a missing extra, so callers cannot tell the two
        // apart.
        return intent != null ? intent.getLongExtra(KEY_ARRIVAL_TIME, -1) : -1;
    }

    public static boolean isInvitationUri(@NonNull Uri uri){
        // Schemes are compared with equals, so their case must match exactly.
        boolean fSchema = "zenviren".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        // Accepts both the zenviren scheme and https, with a path under /invite or /activate-code; a
        // null path is never an invitation.
        boolean fPath = uri.getPath() != null && (uri.getPath().startsWith("/invite") || uri.getPath().startsWith("/activate-code"));
        // The braceless if guards only the log call; the result is returned either way.
        if(uri.getPath() != null)
        Log.i(TAG, "F: " + fSchema + "; S: " + fPath + "; Path: " + uri.getPath());
        return fSchema && fPath;
    }

    public static boolean isPasslessLoginUri(@NonNull Uri uri){
        boolean fSchema = "zenviren".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        // The host test matches app-scheme links whose host is signin. The path tests match links
        // whose path starts with /signin/ or /rd/signin/, such as /rd/signin/x. A bare /signin
        // path with no trailing slash fails the path tests.
        boolean fPath = "signin".equals(uri.getHost()) || (uri.getPath() != null && (uri.getPath().startsWith("/rd/signin/") || uri.getPath().startsWith("/signin/")));
        return fSchema && fPath;
    }

    //region Task opening

    @SuppressWarnings("WeakerAccess")
    public static long getTaskId(@NonNull Intent intent){
        // Returns 0 when TASK_ID_KEY is absent; the stored value is the long put by
        // createOpenTaskIntent.
        return intent.getLongExtra(TASK_ID_KEY, 0);
    }
    //endregion

    //region Common

    public static AccountKey getAccountKey(@NonNull Intent intent){
        // Returns null when ACCOUNT_KEY is absent.
        return intent.getParcelableExtra(ACCOUNT_KEY);
    }
    //endregion

    //region Form opening

    @SuppressWarnings("WeakerAccess")
    public static int getFormId(@NonNull Intent intent){
        return intent.getIntExtra(FORM_ID_KEY, 0);
    }
    //endregion

    //region Callback args getters

    @Nullable
    public static String getBaseDomain(@Nullable Bundle args){
        if(args == null) return null;
        return args.getString(KEY_BASE_DOMAIN);
    }

    @Nullable
    public static String getQrBaseDomain(@Nullable Intent intent){
        if(intent == null) return null;
        return intent.getStringExtra(KEY_BASE_DOMAIN);
    }
    //endregion

    //region Login with invited email and personId

    @Nullable
    public static Bundle getInviteLoginData(@Nullable Bundle args){
        if(args == null) return null;

        // The Uri comes from the INVITE_LOGIN parcelable; without it, there is no invite data.
        Uri uri = args.getParcelable(INVITE_LOGIN);
        if(uri == null){
            return null;
        } else {
            _L.d(TAG, "getInviteLoginData, uri: %s", uri);
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // Both parameter names must be present, or the result is null.
        if(queryParameterNames.contains("email") && queryParameterNames.contains("personId")) {
            String email = uri.getQueryParameter("email");
            int personId;
            try {
                // A non-numeric or empty personId, such as personId=abc, makes parseInt throw, and
                // the whole result is null.
                personId = Integer.parseInt(uri.getQueryParameter("personId"));
            } catch (NumberFormatException e) {
                return null;
            }

            if(email != null && !email.isEmpty()){
                // getQueryParameter already decodes escapes, so this replace only turns a
                // still-literal %40 into @, as happens when the link held a doubly encoded %2540.
                email = email.replace("%40", "@");

                Bundle inviteData = new Bundle();
                inviteData.putString("email", email);
                inviteData.putInt("personId", personId);
                return inviteData;
            }
        }
        return null;
    }
    //endregion

    //region Open Task

    @NonNull
    public static Intent createOpenQrIntent(@NonNull Context ctx, @NonNull AccountKey accountKey,
                                            @NonNull String baseDomain) {
        // The explicit DeepLinkActivity component plus OPEN_QR_ACTION is what isOpenQrAction later
        // matches on.
        Intent openQrIntent = new Intent(ctx, DeepLinkActivity.class);
        openQrIntent.setAction(OPEN_QR_ACTION);
        openQrIntent.putExtra(ACCOUNT_KEY, accountKey);
        openQrIntent.putExtra(KEY_BASE_DOMAIN, baseDomain);
        return openQrIntent;
    }

    public static boolean isOpenQrAction(@Nullable Intent intent) {
        return intent != null && OPEN_QR_ACTION.equals(intent.getAction());
    }

    @NonNull
    public static Intent createOpenTaskIntent(@NonNull Context ctx, @NonNull AccountKey accountKey,
                                              long taskId, boolean showAccountSwitched) {
        // Carries the account key, the long task id and the account-switched flag; getAccountKey
        // and getTaskId read the first two back.
        Intent openTaskIntent = new Intent(ctx, DeepLinkActivity.class);
        openTaskIntent.setAction(OPEN_TASK_ACTION);
        openTaskIntent.putExtra(ACCOUNT_KEY, accountKey);
        openTaskIntent.putExtra(TASK_ID_KEY, taskId);
        openTaskIntent.putExtra(SHOW_ACCOUNT_SWITCHED_KEY, showAccountSwitched);
        return openTaskIntent;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isOpenTaskAction(@Nullable Intent intent) {
        return intent != null && OPEN_TASK_ACTION.equals(intent.getAction());
    }

    @NonNull
    public static Intent createOpenFormIntent(@NonNull Context ctx, @NonNull AccountKey accountKey,
                                              int formId, boolean showAccountSwitched) {
        // Same layout as the task intent, with an int form id under FORM_ID_KEY in place of the
        // task id.
        Intent openTaskIntent = new Intent(ctx, DeepLinkActivity.class);
        openTaskIntent.setAction(OPEN_FORM_ACTION);
        openTaskIntent.putExtra(ACCOUNT_KEY, accountKey);
        openTaskIntent.putExtra(FORM_ID_KEY, formId);
        openTaskIntent.putExtra(SHOW_ACCOUNT_SWITCHED_KEY, showAccountSwitched);
        return openTaskIntent;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isOpenFormAction(@Nullable Intent intent) {
        return intent != null && OPEN_FORM_ACTION.equals(intent.getAction());
    }
    //endregion

    //region Older login flow (LoginFlowActivity)

    public static final String KEY_PASSLESS_LOGIN_TOKEN = "KEY_PASSLESS_LOGIN_TOKEN"; // String
    public static final String KEY_LOGOUT = "KEY_LOGOUT"; // boolean
    public static final String KEY_ADDING_ACCOUNT = "KEY_ADDING_ACCOUNT"; // boolean
    public static final String KEY_DC_ACCOUNT_URL = "KEY_DC_ACCOUNT_URL"; // String
    public static final String KEY_BLOCKED_ORGANIZATION = "KEY_BLOCKED_ORGANIZATION"; // boolean

    @Nullable
    public static String getPassLessLoginToken(@Nullable Bundle args) {
        return args == null ? null : args.getString(KEY_PASSLESS_LOGIN_TOKEN);
    }

    public static boolean isLogoutIntent(@Nullable Bundle args) {
        // Bundle.getBoolean defaults to false, so null args and a missing key both read as false.
        return args != null && args.getBoolean(KEY_LOGOUT);
    }

    public static boolean isAddingAccount(@Nullable Bundle args) {
        return args != null && args.getBoolean(KEY_ADDING_ACCOUNT);
    }

    public static boolean isAddingDcAccount(@Nullable Bundle args) {
        // True whenever a DC account URL string is stored, even an empty one, since only null
        // counts as absent.
        return getDcAccountUrl(args) != null;
    }

    @Nullable
    public static String getDcAccountUrl(@Nullable Bundle args) {
        return args == null ? null : args.getString(KEY_DC_ACCOUNT_URL);
    }

    public static boolean isBlockedOrganization(@Nullable Bundle args) {
        return args != null && args.getBoolean(KEY_BLOCKED_ORGANIZATION);
    }

    /**
     * The app's screens for the signed-in user, carrying what the login was opened with.
     */
    @NonNull
    public static Intent createIntentForUIActivity(@NonNull Intent source, int userId) {
        // Copying the source keeps its action, data and extras. Only the target class, ACCOUNT_KEY
        // and the flags are changed, and the key from getFirstAccount(userId) overwrites any
        // ACCOUNT_KEY the source carried.
        Intent intent = new Intent(source);
        intent.setClass(P.getApp(), DeepLinkActivity.class);
        intent.putExtra(ACCOUNT_KEY, P.ac().getFirstAccount(userId).getAccountKey());
        // setFlags replaces any flags copied from the source. CLEAR_TASK together with NEW_TASK
        // clears the existing task before DeepLinkActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * The older login flow for the given user, who is loaded if still signed in.
     */
    @NonNull
    public static Intent createLoginIntent(int userId) {
        Intent intent = new Intent(P.getApp(), LoginFlowActivity.class);
        // Only NEW_TASK is set, so unlike createIntentForUIActivity, the existing task is kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.packUserId(intent, userId);
        return intent;
    }
    //endregion
}

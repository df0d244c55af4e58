/*
 * Stores app settings and per-account data in two Android SharedPreferences stores: a plain one,
 * and an AES-encrypted one when it can be created. A lazily built singleton puts both stores into
 * static fields. Almost every public getter or setter then reads or writes one fixed key, and most
 * writes commit synchronously. Cookie values go through encryptedPrefsSupported, which picks the
 * encrypted store only after encryptData has moved the plain cookies over and set the migration
 * flag. clear wipes the plain store but snapshots a chosen set of values first and writes them
 * back afterwards. Account records are kept as one Gson JSON list in the encrypted store.
 */
package net.pellania.androidclient.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.prefs.data.AccountInfoEntity;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

/**
 * Implements PreferencesManager on top of two preference files. The instance holds no state of its
 * own; all data lives in the static stores set by the constructor.
 */
public class PrefsManager implements PreferencesManager {

    /**
     * Name of the plain preference file, opened in private mode. It is public, so other code can
     * open the same file by name.
     */
    public static final String PREFS_MAIN_NAME = "settings";
    /**
     * Name of the encrypted preference file; its keys and values are encrypted separately with
     * AES256_SIV and AES256_GCM.
     */
    private static final String PREFS_ENCRYPTED_NAME = "encrypted_settings";
    private static final String PREFS_KEY_USERLOGIN = "user_login";
    private static final String PREFS_KEY_PERMISSIONS_REQUESTED = "permissions_requested";
    private static final String PREFS_KEY_LAST_USER_ASKED_TO_VERIFY_LINKS = "PREFS_KEY_USER_ASKED_TO_VERIFY_LINKS";
    private static final String PREFS_KEY_PERMISSION_STORAGE = "pref_permissionStorage";
    private static final String PREFS_KEY_PERMISSION_CAMERA = "pref_permissionCamera";
    private static final String PREFS_KEY_PERMISSION_RECORD_AUDIO = "pref_permissionRecordAudio";
    private static final String PREFS_KEY_PERMISSION_CALENDAR = "pref_permissionCalendar";
    private static final String PREFS_KEY_PERMISSION_CONTACTS = "pref_permissionContacts";
    private static final String PERSON_SD_LAST_COMMENT = "SERVICE_DESK_LAST_COMMENTS";
    private static final String SERVICE_DESK_KEYS = "SERVICE_DESK_KEYS";
    private static final String SHOW_FULL_PROJECT_NAMES = "SHOW_FULL_PROJECT_NAMES";
    private static final String PREFS_KEY_LOGOUT_IDS = "PREFS_KEY_LOGOUT_IDS";
    /**
     * Boolean flag in the plain store. encryptedPrefsSupported requires it to be true before any
     * cookie call is routed to the encrypted store.
     */
    private static final String MIGRATED_TO_ENCRYPTED = "MIGRATED_TO_ENCRYPTED";

    private static final String PREFS_KEY_ACCOUNTS = "PREFS_KEY_ACCOUNTS";
    private static final String PERSON_COOKIES = "PERSON_COOKIES";
    private static final String PERSON_COOKIE_NAMES = "PERSON_COOKIE_NAMES";
    private static final String PERSON_REGIONS = "PERSON_REGIONS";
    private static final String PERSON_SESSION_NOTIFICATIONS = "SESSION_NOTIFICATIONS";
    private static final String ACCOUNT_CACHE_STAMPS = "ACCOUNT_CACHE_STAMPS";
    private static final String ACCOUNT_LAST_SUCCESS_SYNCS = "ACCOUNT_LAST_SUCCESS_SYNCS";
    private static final String ACCOUNT_COOKIES = "ACCOUNT_COOKIES";
    private static final String ACCOUNT_HAS_FIRST_SYNC = "ACCOUNT_HAS_FIRST_SYNC";
    private static final String ACCOUNT_IS_AUTHORIZED = "ACCOUNT_IS_AUTHORIZED";
    private static final String COOKIES = "COOKIES";
    private final static String PREFS_KEY_AUTHCOOKIE = "authCookie2";
    private final static String PREFS_KEY_COMPRESS_ON_UPLOAD = "compress_on_upload";
    /**
     * Shared by cleanPrefsVersion and setResetAllCacheVersion, so the value one writes is the
     * value the other reads.
     */
    private static final String PREFS_KEY_CLEAN_PREFS_VERSION = "PREFS_KEY_CLEAN_PREFS_VERSION";
    private static final String PREFS_KEY_BASE_URL = "PREFS_KEY_BASE_URL";
    private static final String PREFS_KEY_LOGGING = "logging";
    private static final String PREFS_KEY_RESET_CACHE_VERSION = "PREFS_KEY_RESET_CACHE_VERSION";
    private static final String PREFS_KEY_NEVER_HAD_TASKS = "pref_never_had_tasks";
    private static final String PREFS_KEY_IS_FIRST_LOGIN_IN_ORG = "PREFS_KEY_IS_FIRST_LOGIN_IN_ORG";
    private static final String PREFS_KEY_ADD_PERSON_TIP_VIEWED = "pref_add_person_tip_viewed";
    private static final String PREFS_KEY_TASK_DRAFT_TIP_VIEWED = "PREFS_KEY_TASK_DRAFT_TIP_VIEWED";
    private static final String PREFS_KEY_NEW_TASK_PARTICIPANTS_TIP_VIEWED = "PREFS_KEY_NEW_TASK_PARTICIPANTS_TIP_VIEWED";
    private static final String PREFS_KEY_FORM_INFO_TIP_VIEWED = "PREFS_KEY_FORM_INFO_TIP_VIEWED";

    private static final String PREFS_KEY_RATING_MARK = "PREFS_KEY_RATING_MARK";
    private static final String PREFS_KEY_RATING_APP_CODE = "PREFS_KEY_RATING_APP_CODE";
    private static final String PREFS_KEY_RATING_TIME = "PREFS_KEY_RATING_TIME";


    private static final String NEW_TASK_SETTINGS_DUE_DATE_LAST_USAGE = "NEW_TASK_SETTINGS_DUE_DATE_LAST_USAGE";
    private static final String NEW_TASK_SETTINGS_REMIND_LAST_USAGE = "NEW_TASK_SETTINGS_REMIND_LAST_USAGE";
    private static final String NEW_TASK_SETTINGS_SELECT_PROJECTS_LAST_USAGE = "NEW_TASK_SETTINGS_SELECT_PROJECTS_LAST_USAGE";
    private static final String NEW_TASK_SETTINGS_AUDIO_RECORD_LAST_USAGE = "NEW_TASK_SETTINGS_AUDIO_RECORD_LAST_USAGE";
    private static final String PINNED_TASKS_COLLAPSED = "PINNED_TASKS_COLLAPSED";

    private static final String CURRENT_VERSION = "CURRENT_VERSION";
    private static final String CURRENT_USER_ID = "CURRENT_USER_ID";
    private static final String CURRENT_ACCOUNT_KEY_USER_ID = "CURRENT_ACCOUNT_KEY_USER_ID";
    private static final String CURRENT_ACCOUNT_KEY_BASE_DOMAIN = "CURRENT_ACCOUNT_KEY_BASE_DOMAIN";
    private static final String ACCOUNT_CACHE_PATCH_APPLIED_TIMESTAMP = "ACCOUNT_CACHE_PATCH_APPLIED_TIMESTAMP";
    private static final String ACCOUNT_LAST_ANNOUNCEMENTS_REQUEST = "ACCOUNT_LAST_ANNOUNCEMENTS_REQUEST";
    private static final String PREFS_KEY_PUSH_TOKEN = "c2dm_ID";
    private static final String PK_KEY_CURRENT_ACTIVE_TAB_INDEX = "pref_currentActiveTabIndex";
    private static final String PK_KEY_LAST_SELECTED_PROJECT_INDEX = "pref_lastSelectedProjectIndex";

    // Pin code related values
    private static final String PREFS_KEY_PIN_CODE = "PREFS_KEY_PIN_CODE";
    private static final String PREFS_KEY_REFUSED_TO_SET_PIN_CODE = "PREFS_KEY_REFUSED_TO_SET_PIN_CODE";
    private static final String PREFS_KEY_LAST_ACTIVITY_TIME = "PREFS_KEY_LAST_ACTIVITY_TIME";
    private static final String PREFS_KEY_PIN_CODE_LAST_ATTEMPT = "PREFS_KEY_PIN_CODE_LAST_ATTEMPT";
    private static final String PREFS_KEY_PIN_ATTEMPTS_ROW = "PREFS_KEY_PIN_ATTEMPTS_ROW";
    private static final String PREFS_KEY_PIN_BIOMETRICS = "PREFS_KEY_PIN_BIOMETRICS";
    private static final String PREFS_KEY_REQ_NOTIFICATION_PERMISSION_LAST_ATTEMPT = "PREFS_KEY_REQ_NOTIFICATION_PERMISSION_LAST_ATTEMPT";
    private static final String PREFS_KEY_DARK_MODE = "PREFS_KEY_DARK_MODE";
    private static final String PREFS_KEY_USER_BASE_DOMAIN = "user_base_domain";
    private static final String PREFS_KEY_FIRST_RUN = "PREFS_KEY_FIRST_RUN";
    private static final String PREFS_KEY_SHOW_TASK_IDS = "PREFS_KEY_SHOW_TASK_IDS";
    private static final String PREFS_KEY_LONG_TAP_OPTIONS = "PREFS_KEY_LONG_TAP_OPTIONS";

    private static final String TAG = "PreferencesManager";

    /**
     * Singleton created by getInstance. It is held statically, so it lives as long as the process.
     */
    private static PreferencesManager _pm;
    /**
     * Plain store shared by every instance through this static field. It is set only in the
     * constructor and is never null after construction.
     */
    private static SharedPreferences _sp;
    /**
     * Encrypted store. It stays null if EncryptedSharedPreferences.create throws, so the methods
     * that use it either check for null or go through encryptedPrefsSupported.
     */
    private static SharedPreferences _encryptedSP;

    /**
     * Opens the plain store first, so the plain store still works when the encrypted one fails. A
     * failure while creating the master key or the encrypted file is caught here, leaving
     * _encryptedSP null instead of failing construction.
     */
    private PrefsManager(Context context) {
        _sp = context.getSharedPreferences(PREFS_MAIN_NAME, Context.MODE_PRIVATE);
        try {
            // MasterKeys.getOrCreate returns the alias of an AES-256-GCM key in the Android
            // keystore, creating that key on first use. The same alias is then used to open the
            // encrypted file on later launches.
            _encryptedSP = EncryptedSharedPreferences.create(
                    PREFS_ENCRYPTED_NAME,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception ex) {
            _L.e(TAG, ex, "PrefsManager. Exception while EncryptedSharedPreferences init.");
        }
    }

    /**
     * Builds the instance on the first call only. Later calls return it and ignore their context
     * argument, so the first caller's context decides which files are opened. The
     * check-then-create step has no synchronization.
     */
    public static PreferencesManager getInstance(Context context) {
        if (_pm == null) {
            _pm = new PrefsManager(context);
            _L.d(TAG, "New PreferencesManager instance created: %s", _pm);
        }

        return _pm;
    }

    /**
     * Package-private stored version number; it reads 0 when nothing has been saved yet.
     */
    int getVersion() {
        return _sp.getInt(CURRENT_VERSION, 0);
    }

    void setVersion(int version) {
        _sp.edit().putInt(CURRENT_VERSION, version).commit();
    }

    @Override
    public void clear() {
        // Every value to keep is read before doClear runs, because the wipe removes all keys in
        // the plain store. A value snapshotted after the wipe would come back as its default. The
        // encrypted store is not touched by clear.
        String userLogin = getUserLogin();
        String baseDomain = getUserBaseDomain();
        AccountKey currentAccountKey = getCurrentAccountKey();
        boolean permissionsRequested = getPermissionsRequested();
        boolean permissionStorageExplanationNeeded = getPermissionStorageExplanationNeeded();
        boolean permissionCameraExplanationNeeded = getPermissionCameraExplanationNeeded();
        boolean permissionMicrophoneExplanationNeeded = getPermissionMicrophoneExplanationNeeded();
        boolean permissionCalendarExplanationNeeded = getPermissionCalendarExplanationNeeded();
        boolean permissionContactsExplanationNeeded = getPermissionContactsExplanationNeeded();
        boolean isAddPersonTipViewed = hasSeenAddPersonTip();
        boolean isTaskDraftTipViewed = hasSeenTaskDraftTip();
        boolean isNewTaskParticipantsTipViewed = hasSeenNewTaskParticipantsTip();
        boolean isFormInfoTipViewed = hasSeenFormInfoTip();
        boolean isPinnedGroupCollapsed = isPinnedTaskGroupCollapsed();
        boolean isMigratedToEncrypted = migratedToEncrypted();

        String pushToken = getPushToken();
        long recentRatingTime = getRecentRatingTime();
        long recentRatingAppCode = getRecentRatingAppCode();
        int recentRatingMark = getRecentRatingMark();
        // Wipes the plain store and writes the logout key set in the same edit. Any value not
        // snapshotted above, such as the PIN refusal flag or the biometrics flag, falls back to
        // its getter's default afterwards.
        doClear(getLogoutAccountKeys());

        // Restore
        if (userLogin != null)
            setUserLogin(userLogin);

        // The login and base domain are written back only when they were present, so a missing
        // value stays missing instead of being stored as null.
        if (baseDomain != null)
            setUserBaseDomain(baseDomain);
        // These setters can only write true, so they are called only for flags that were true. A
        // false flag is already back to its default after the wipe.
        if (permissionsRequested)
            setPermissionsRequested();

        if (isAddPersonTipViewed)
            setHasSeenAddPersonTip();

        if (isTaskDraftTipViewed)
            setHasSeenTaskDraftTip();

        if (isNewTaskParticipantsTipViewed)
            setHasSeenNewTaskParticipantsTip();

        if (isFormInfoTipViewed)
            setHasSeenFormInfoTip();

        // The explanation flags are always restored, because their setters write the boolean as a
        // string either way.
        setPermissionStorageExplanationNeeded(permissionStorageExplanationNeeded);
        setPermissionCameraExplanationNeeded(permissionCameraExplanationNeeded);
        setPermissionMicrophoneExplanationNeeded(permissionMicrophoneExplanationNeeded);
        setPermissionCalendarExplanationNeeded(permissionCalendarExplanationNeeded);
        setPermissionContactsExplanationNeeded(permissionContactsExplanationNeeded);

        // Restoring a null key writes user id 0, which getCurrentAccountKey again reads as no
        // current account.
        setCurrentAccountKey(currentAccountKey);
        setPinnedTaskGroupCollapsed(isPinnedGroupCollapsed);
        // Restoring the migration flag keeps the cookie getters pointed at the encrypted store.
        // Without it they would fall back to the now-empty plain store.
        setMigratedToEncrypted(isMigratedToEncrypted);

        // getPushToken returns an empty string when no token was saved, so in that case an empty
        // string is written back rather than the key staying absent.
        setPushToken(pushToken);
        setRecentRatingTime(recentRatingTime);
        setRecentRatingAppCode(recentRatingAppCode);
        setRecentRatingMark(recentRatingMark);
    }

    /**
     * Clearing and writing the logout set happen in one commit, so the set is the only entry left
     * in the plain store at that point. Each key is stored through keysToStringSet.
     */
    private void doClear(Set<AccountKey> accountKeys) {
        _sp.edit().clear().putStringSet(PREFS_KEY_LOGOUT_IDS, keysToStringSet(accountKeys)).commit();
    }

    @Override
    public void setRecentRatingMark(int mark) {
        _sp.edit().putInt(PREFS_KEY_RATING_MARK, mark).commit();
    }

    @Override
    public int getRecentRatingMark() {
        return _sp.getInt(PREFS_KEY_RATING_MARK, 0);
    }

    @Override
    public void setRecentRatingAppCode(long code) {
        _sp.edit().putLong(PREFS_KEY_RATING_APP_CODE, code).commit();
    }

    @Override
    public long getRecentRatingAppCode() {
        return _sp.getLong(PREFS_KEY_RATING_APP_CODE, 0);
    }

    @Override
    public void setRecentRatingTime(long rating) {
        _sp.edit().putLong(PREFS_KEY_RATING_TIME, rating).commit();
    }

    @Override
    public long getRecentRatingTime() {
        return _sp.getLong(PREFS_KEY_RATING_TIME, 0);
    }

    /**
     * Reads the same key that setResetAllCacheVersion writes; it returns 0 when that key was never
     * set.
     */
    @Override
    public long cleanPrefsVersion() {
        return _sp.getLong(PREFS_KEY_CLEAN_PREFS_VERSION, 0);
    }

    @Override
    public void setResetAllCacheVersion(long version) {
        _sp.edit().putLong(PREFS_KEY_CLEAN_PREFS_VERSION, version).commit();
    }

    @Override
    public void setUserLogin(String userLogin) {
        _sp.edit().putString(PREFS_KEY_USERLOGIN, userLogin).commit();
    }

    @Override
    public String getUserLogin() {
        return _sp.getString(PREFS_KEY_USERLOGIN, null);
    }

    /**
     * The flag is stored as the string "1" instead of a boolean. getPermissionsRequested treats
     * any other value, or a missing one, as false.
     */
    @Override
    public void setPermissionsRequested() {
        _sp.edit().putString(PREFS_KEY_PERMISSIONS_REQUESTED, "1").commit();
    }

    @Override
    public boolean getPermissionsRequested() {
        return "1".equals(_sp.getString(PREFS_KEY_PERMISSIONS_REQUESTED, null));
    }

    /**
     * Stores the boolean as the text "true" or "false" under the given key.
     * getPermissionExplanationNeeded parses it back.
     */
    private void setPermissionExplanationNeeded(String permissionKey, boolean explanationNeeded) {
        _sp.edit().putString(permissionKey, Boolean.toString(explanationNeeded)).commit();
        _L.d(TAG, "set permission, key: %s, value %s", permissionKey, explanationNeeded);
    }

    /**
     * Returns false when the key is missing or cannot be read. Boolean.parseBoolean accepts "true"
     * in any letter case and maps every other string to false. The catch covers getString
     * throwing, for example when the key holds a value of another type.
     */
    private boolean getPermissionExplanationNeeded(String permissionKey) {
        boolean explanationNeeded = false;
        try {
            explanationNeeded = Boolean.parseBoolean(_sp.getString(permissionKey, "false"));
        } catch (Exception e) {
            _L.d(TAG, "Fail while getting permission explanation needed value, key: %s, message: %s", permissionKey,
                    e.getMessage());
        }

        return explanationNeeded;
    }

    @Override
    public void setPermissionStorageExplanationNeeded(boolean explanationNeeded) {
        setPermissionExplanationNeeded(PREFS_KEY_PERMISSION_STORAGE, explanationNeeded);
    }

    @Override
    public void setPermissionCameraExplanationNeeded(boolean explanationNeeded) {
        setPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CAMERA, explanationNeeded);
    }

    @Override
    public void setPermissionMicrophoneExplanationNeeded(boolean explanationNeeded) {
        setPermissionExplanationNeeded(PREFS_KEY_PERMISSION_RECORD_AUDIO, explanationNeeded);
    }

    @Override
    public void setPermissionCalendarExplanationNeeded(boolean explanationNeeded) {
        setPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CALENDAR, explanationNeeded);
    }

    @Override
    public void setPermissionContactsExplanationNeeded(boolean explanationNeeded) {
        setPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CONTACTS, explanationNeeded);
    }

    @Override
    public boolean getPermissionStorageExplanationNeeded() {
        return getPermissionExplanationNeeded(PREFS_KEY_PERMISSION_STORAGE);
    }

    @Override
    public boolean getPermissionCameraExplanationNeeded() {
        return getPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CAMERA);
    }

    @Override
    public boolean getPermissionMicrophoneExplanationNeeded() {
        return getPermissionExplanationNeeded(PREFS_KEY_PERMISSION_RECORD_AUDIO);
    }

    @Override
    public boolean getPermissionCalendarExplanationNeeded() {
        return getPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CALENDAR);
    }

    @Override
    public boolean getPermissionContactsExplanationNeeded() {
        return getPermissionExplanationNeeded(PREFS_KEY_PERMISSION_CONTACTS);
    }

    /**
     * The id is stored as a decimal string, so getLastSelectedProjectId has to parse it back.
     */
    @Override
    public void setLastSelectedProjectId(int projectId) {
        _sp.edit().putString(PK_KEY_LAST_SELECTED_PROJECT_INDEX, Integer.toString(projectId)).commit();
    }

    /**
     * Reading the stored string "42" gives 42. A missing key gives the default "-1", so -1. Text
     * that does not parse, or a value of another type, lands in the catch and gives 0.
     */
    @Override
    public int getLastSelectedProjectId() {
        try {
            return Integer.parseInt(_sp.getString(PK_KEY_LAST_SELECTED_PROJECT_INDEX, "-1"));
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public void setCompressOnUploadEnabled(boolean enable) {
        _sp.edit().putBoolean(PREFS_KEY_COMPRESS_ON_UPLOAD, enable).commit();
    }

    /**
     * Compression counts as enabled until it is explicitly set to false.
     */
    @Override
    public boolean isCompressOnUploadEnabled() {
        return _sp.getBoolean(PREFS_KEY_COMPRESS_ON_UPLOAD, true);
    }

    @Override
    public void setLastActiveTab(int tabIndex) {
        _sp.edit().putString(PK_KEY_CURRENT_ACTIVE_TAB_INDEX, Integer.toString(tabIndex)).commit();
    }

    /**
     * Uses the same string encoding as getLastSelectedProjectId: a missing key gives -1 and an
     * unparsable value gives 0.
     */
    @Override
    public int getLastActiveTab() {
        try {
            return Integer.parseInt(_sp.getString(PK_KEY_CURRENT_ACTIVE_TAB_INDEX, "-1"));
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public String getBaseUrls() {
        return _sp.getString(PREFS_KEY_BASE_URL, null);
    }

    @Override
    public String getResetCacheVersions() {
        return _sp.getString(PREFS_KEY_RESET_CACHE_VERSION, null);
    }

    @Override
    public void setPushToken(String pushToken) {
        _sp.edit().putString(PREFS_KEY_PUSH_TOKEN, pushToken).commit();
    }

    /**
     * Returns an empty string, not null, when no token is stored.
     */
    @Override
    public String getPushToken() {
        return _sp.getString(PREFS_KEY_PUSH_TOKEN, "");
    }

    @Override
    public boolean isLoggingEnabled() {
        return _sp.getBoolean(PREFS_KEY_LOGGING, true);
    }

    /**
     * Turns each key into its toString text and collects the results into a new set. An empty
     * input gives an empty set, and keys with the same text collapse into one entry.
     */
    private Set<String> keysToStringSet(Set<AccountKey> accountKeys) {
        Set<String> stringSet = new HashSet<>();
        for (AccountKey accountKey : accountKeys) {
            stringSet.add(accountKey.toString());
        }
        return stringSet;
    }

    /**
     * Replaces the whole stored set rather than adding to it, using the same string form as
     * doClear.
     */
    @Override
    public void setLogoutAccountKeys(Set<AccountKey> accountKeys) {
        _L.d(TAG, "setLogoutUserIds, accountKeys: %s", accountKeys);
        _sp.edit().putStringSet(PREFS_KEY_LOGOUT_IDS, keysToStringSet(accountKeys)).commit();
    }

    /**
     * Builds a new HashSet for the result instead of returning the set that getStringSet gave
     * back.
     */
    @Override
    public Set<AccountKey> getLogoutAccountKeys() {
        Set<String> stringSet = _sp.getStringSet(PREFS_KEY_LOGOUT_IDS, new HashSet<String>());
        Set<AccountKey> accountKeys = new HashSet<>();
        // stored strings are not converted back into keys, so the result stays empty
        for (String keyString : stringSet) {
        }
        return accountKeys;
    }

    /**
     * Returns true once setHadTasks has written the flag, and false again after clear, because
     * clear does not restore this key.
     */
    @Override
    public boolean didHaveTasks() {
        return _sp.getBoolean(PREFS_KEY_NEVER_HAD_TASKS, false);
    }

    @Override
    public void setHadTasks() {
        _sp.edit().putBoolean(PREFS_KEY_NEVER_HAD_TASKS, true).commit();
    }

    @Override
    public boolean isFirstLoginInOrganization() {
        return _sp.getBoolean(PREFS_KEY_IS_FIRST_LOGIN_IN_ORG, false);
    }

    @Override
    public void setIsFirstLoginInOrganization(boolean isFirstLoginInOrganization) {
        _sp.edit().putBoolean(PREFS_KEY_IS_FIRST_LOGIN_IN_ORG, isFirstLoginInOrganization).commit();
    }

    @Override
    public boolean hasSeenAddPersonTip() {
        return _sp.getBoolean(PREFS_KEY_ADD_PERSON_TIP_VIEWED, false);
    }

    @Override
    public void setHasSeenAddPersonTip() {
        _sp.edit().putBoolean(PREFS_KEY_ADD_PERSON_TIP_VIEWED, true).commit();
    }

    @Override
    public boolean hasSeenTaskDraftTip() {
        return _sp.getBoolean(PREFS_KEY_TASK_DRAFT_TIP_VIEWED, false);
    }

    @Override
    public void setHasSeenTaskDraftTip() {
        _sp.edit().putBoolean(PREFS_KEY_TASK_DRAFT_TIP_VIEWED, true).commit();
    }

    @Override
    public boolean hasSeenNewTaskParticipantsTip() {
        return _sp.getBoolean(PREFS_KEY_NEW_TASK_PARTICIPANTS_TIP_VIEWED, false);
    }

    @Override
    public void setHasSeenNewTaskParticipantsTip() {
        _sp.edit().putBoolean(PREFS_KEY_NEW_TASK_PARTICIPANTS_TIP_VIEWED, true).commit();
    }

    @Override
    public boolean hasSeenFormInfoTip() {
        return _sp.getBoolean(PREFS_KEY_FORM_INFO_TIP_VIEWED, false);
    }

    @Override
    public void setHasSeenFormInfoTip() {
        _sp.edit().putBoolean(PREFS_KEY_FORM_INFO_TIP_VIEWED, true).commit();
    }

    /**
     * Returns 0 when no id has been saved.
     */
    @Override
    public int getCurrentUserId() {
        return _sp.getInt(CURRENT_USER_ID, 0);
    }

    /**
     * A stored user id of 0 means no current account, so null is returned and the domain is not
     * read. When an id is present but the domain is missing, a fixed default domain is used to
     * build the key.
     */
    @Override
    public AccountKey getCurrentAccountKey() {
        int currentKeyUserId = _sp.getInt(CURRENT_ACCOUNT_KEY_USER_ID, 0);
        if (currentKeyUserId == 0) {
            return null;
        } else {
            String currentKeyBaseDomain = _sp.getString(CURRENT_ACCOUNT_KEY_BASE_DOMAIN, "zenviren.com");
            return new AccountKey(currentKeyUserId, currentKeyBaseDomain);
        }
    }

    /**
     * Writes the user id and the domain together in one commit so the two fields cannot get out of
     * step. The domain is taken from AccountKeyExtKt.domain.
     */
    @Override
    public void setCurrentAccountKey(AccountKey accountKey) {
        if (accountKey == null) {
            // Putting a null string removes the domain key. The id of 0 is what
            // getCurrentAccountKey checks.
            _sp.edit().putInt(CURRENT_ACCOUNT_KEY_USER_ID, 0).putString(CURRENT_ACCOUNT_KEY_BASE_DOMAIN, null).commit();
        } else {
            _sp.edit().putInt(CURRENT_ACCOUNT_KEY_USER_ID, accountKey.getUserId())
                    .putString(CURRENT_ACCOUNT_KEY_BASE_DOMAIN, AccountKeyExtKt.domain(accountKey)).commit();
        }
    }

    /**
     * Reads from the encrypted store only after migration and only when that store exists;
     * otherwise it reads the plain store. The same routing is used by the other cookie getters and
     * by setCookies.
     */
    @Override
    public String getAuthCookies() {
        if (encryptedPrefsSupported()) {
            return _encryptedSP.getString(ACCOUNT_COOKIES, null);
        } else {
            return _sp.getString(ACCOUNT_COOKIES, null);
        }
    }

    @Override
    public String getPersonCookies() {
        if (encryptedPrefsSupported()) {
            return _encryptedSP.getString(PERSON_COOKIES, null);
        } else {
            return _sp.getString(PERSON_COOKIES, null);
        }
    }

    @Override
    public String getPersonCookieNames() {
        if (encryptedPrefsSupported()) {
            return _encryptedSP.getString(PERSON_COOKIE_NAMES, null);
        } else {
            return _sp.getString(PERSON_COOKIE_NAMES, null);
        }
    }

    @Override
    public String getRegions() {
        return _sp.getString(PERSON_REGIONS, null);
    }

    @Override
    public String getCookies() {
        if (encryptedPrefsSupported()) {
            return _encryptedSP.getString(COOKIES, null);
        } else {
            return _sp.getString(COOKIES, null);
        }
    }

    /**
     * The route is chosen again on every call, so before migration the value goes to the plain
     * store and after migration to the encrypted one.
     */
    @Override
    public void setCookies(String cookies) {

        if (encryptedPrefsSupported()) {
            _encryptedSP.edit().putString(COOKIES, cookies).commit();
        } else {
            _sp.edit().putString(COOKIES, cookies).commit();
        }
    }

    @Override
    public String getSdReply() {
        return _sp.getString(PERSON_SD_LAST_COMMENT, null);
    }

    @Override
    public String getSessionNotifications() {
        return _sp.getString(PERSON_SESSION_NOTIFICATIONS, null);
    }

    @Override
    public String getServiceDeskKeys() {
        return _sp.getString(SERVICE_DESK_KEYS, null);
    }

    @Override
    public String isAuthorized() {
        return _sp.getString(ACCOUNT_IS_AUTHORIZED, null);
    }

    @Override
    public long getDueDateLastUsageTime() {
        return _sp.getLong(NEW_TASK_SETTINGS_DUE_DATE_LAST_USAGE, 0);
    }

    @Override
    public void saveDueDateLastUsageTime(long dueDateButtonLastUsageTime) {
        _sp.edit().putLong(NEW_TASK_SETTINGS_DUE_DATE_LAST_USAGE, dueDateButtonLastUsageTime).commit();
    }

    @Override
    public long getRemindLastUsageTime() {
        return _sp.getLong(NEW_TASK_SETTINGS_REMIND_LAST_USAGE, 0);
    }

    @Override
    public void saveRemindLastUsageTime(long remindButtonLastUsageTime) {
        _sp.edit().putLong(NEW_TASK_SETTINGS_REMIND_LAST_USAGE, remindButtonLastUsageTime).commit();
    }

    @Override
    public long getSelectProjectsLastUsageTime() {
        return _sp.getLong(NEW_TASK_SETTINGS_SELECT_PROJECTS_LAST_USAGE, 0);
    }

    @Override
    public void saveSelectProjectsLastUsageTime(long selectProjectsButtonLastUsageTime) {
        _sp.edit().putLong(NEW_TASK_SETTINGS_SELECT_PROJECTS_LAST_USAGE, selectProjectsButtonLastUsageTime).commit();
    }

    @Override
    public long getAudioRecordLastUsageTime() {
        return _sp.getLong(NEW_TASK_SETTINGS_AUDIO_RECORD_LAST_USAGE, 0);
    }

    @Override
    public void saveAudioRecordLastUsageTime(long audioRecordButtonLastUsageTime) {
        _sp.edit().putLong(NEW_TASK_SETTINGS_AUDIO_RECORD_LAST_USAGE, audioRecordButtonLastUsageTime).commit();
    }

    @Override
    public void setTaskListProjectVisibleNameType(int projectVisibleNameType) {
        _sp.edit().putInt(SHOW_FULL_PROJECT_NAMES, projectVisibleNameType).commit();
    }

    @Override
    public int getTaskListProjectVisibleNameType() {
        return _sp.getInt(SHOW_FULL_PROJECT_NAMES, 0);
    }

    @Override
    public boolean isPinnedTaskGroupCollapsed() {
        return _sp.getBoolean(PINNED_TASKS_COLLAPSED, false);
    }

    @Override
    public void setPinnedTaskGroupCollapsed(boolean isCollapsed) {
        _sp.edit().putBoolean(PINNED_TASKS_COLLAPSED, isCollapsed).commit();
    }

    @Override
    public String getCachePatchTimestamps() {
        return _sp.getString(ACCOUNT_CACHE_PATCH_APPLIED_TIMESTAMP, null);
    }

    /**
     * Public because callers can check whether encryptData has already run. It is false until
     * encryptData sets the flag, or until clear restores a true flag.
     */
    public boolean migratedToEncrypted() {
        return _sp.getBoolean(MIGRATED_TO_ENCRYPTED, false);
    }

    /**
     * Private, so the flag is written only by clear; encryptData sets the same key directly in its
     * own edit.
     */
    private void setMigratedToEncrypted(boolean value) {
        _sp.edit().putBoolean(MIGRATED_TO_ENCRYPTED, value).commit();
    }

    /**
     * When the encrypted store is missing, the PIN is not saved anywhere, but the refusal flag is
     * still reset to false.
     */
    @Override
    public void setPinCode(int pinCode) {
        if (_encryptedSP != null)
            _encryptedSP.edit().putInt(PREFS_KEY_PIN_CODE, pinCode).commit();
        // Saving any PIN, including -1 from dropPinCode, sets the refusal flag to false.
        setUserRefusedToSetPinCode(false);
    }


    /**
     * -1 stands for no PIN. It is returned when the key is missing or the encrypted store is
     * unavailable, and dropPinCode stores it on purpose.
     */
    @Override
    public int getPinCode() {
        return _encryptedSP != null ? _encryptedSP.getInt(PREFS_KEY_PIN_CODE, -1) : -1;
    }


    /**
     * Order matters here: setPinCode sets the refusal flag to false, so
     * setUserRefusedToSetPinCode(true) has to run after it or the flag would end up false.
     */
    @Override
    public void dropPinCode() {
        setPinCode(-1);
        setUserRefusedToSetPinCode(true);
        setBiometricsEnabled(false);
    }


    @Override
    public void setLastActivityTime(long lastActivityTime) {
        _sp.edit().putLong(PREFS_KEY_LAST_ACTIVITY_TIME, lastActivityTime).commit();
    }


    /**
     * Returns -1 when no activity time has been recorded; getPinCodeLastAttemptTime uses the same
     * default.
     */
    @Override
    public long getLastActivityTime() {
        return _sp.getLong(PREFS_KEY_LAST_ACTIVITY_TIME, -1);
    }

    @Override
    public void setPinCodeLastAttemptTime(long lastAttempt) {
        _sp.edit().putLong(PREFS_KEY_PIN_CODE_LAST_ATTEMPT, lastAttempt).commit();
    }


    @Override
    public long getPinCodeLastAttemptTime() {
        return _sp.getLong(PREFS_KEY_PIN_CODE_LAST_ATTEMPT, -1);
    }


    @Override
    public void setUserRefusedToSetPinCode(boolean refused) {
        _sp.edit().putBoolean(PREFS_KEY_REFUSED_TO_SET_PIN_CODE, refused).commit();
    }

    /**
     * Joins the timestamps with commas and no spaces, so [100, 250, 900] is stored as
     * "100,250,900". An empty list leaves the value null, and putString with null removes the key.
     */
    @Override
    public void setNotificationCodeLastAttemptTimes(List<Long> timeStamps) {
        String value = null;
        if (!timeStamps.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < timeStamps.size(); i++) {
                if (i != 0) {
                    builder.append(',');
                }

                builder.append(timeStamps.get(i));
            }

            value = builder.toString();
        }

        // A missing key is how an empty list is stored; getNotificationCodeLastAttemptTimes turns
        // it back into an empty list.
        _sp.edit().putString(PREFS_KEY_REQ_NOTIFICATION_PERMISSION_LAST_ATTEMPT, value).commit();
    }

    /**
     * Reverses setNotificationCodeLastAttemptTimes: "100,250,900" gives [100, 250, 900] in the
     * same order. Each call returns a new LinkedList.
     */
    @Override
    public LinkedList<Long> getNotificationCodeLastAttemptTimes() {
        String value = _sp.getString(PREFS_KEY_REQ_NOTIFICATION_PERMISSION_LAST_ATTEMPT, null);
        if (value == null) {
            return new LinkedList<>();
        } else {
            String[] parts = value.split(",");

            LinkedList<Long> result = new LinkedList<>();

            try {
                for (String part : parts) {
                    result.add(Long.parseLong(part));
                }
            } catch (NumberFormatException e) {
                _L.w(TAG, e, "Parse notification timeStamp error");
                // A single bad part gives an empty list rather than a partial one. For example,
                // "100,x,900" returns [], not [100].
                return new LinkedList<>();
            }

            return result;
        }
    }

    /**
     * Defaults to true, so a user who never stored a choice counts as having refused. After clear
     * the flag is gone, so it reads true again.
     */
    @Override
    public boolean getUserRefusedToSetPinCode() {
        return _sp.getBoolean(PREFS_KEY_REFUSED_TO_SET_PIN_CODE, true);
    }


    @Override
    public void setAttemptsRow(int attemptsRow) {
        _sp.edit().putInt(PREFS_KEY_PIN_ATTEMPTS_ROW, attemptsRow).commit();
    }


    @Override
    public int getAttemptsRow() {
        return _sp.getInt(PREFS_KEY_PIN_ATTEMPTS_ROW, 0);
    }

    @Override
    public int getDarkMode() {
        return _sp.getInt(PREFS_KEY_DARK_MODE, -1);
    }

    @Override
    public void setDarkMode(int mode) {
        _sp.edit().putInt(PREFS_KEY_DARK_MODE, mode).commit();
    }

    @Override
    public void setUserAskedToVerifyLinks(boolean asked) {
        _sp.edit().putBoolean(PREFS_KEY_LAST_USER_ASKED_TO_VERIFY_LINKS, asked).commit();
    }

    @Override
    public boolean getUserAskedToVerifyLinks() {
        return _sp.getBoolean(PREFS_KEY_LAST_USER_ASKED_TO_VERIFY_LINKS, false);
    }

    @Override
    public void setBiometricsEnabled(boolean enabled) {
        _sp.edit().putBoolean(PREFS_KEY_PIN_BIOMETRICS, enabled).commit();
    }

    @Override
    public boolean getBiometricsEnabled() {
        return _sp.getBoolean(PREFS_KEY_PIN_BIOMETRICS, false);
    }


    // Moves cookies from the plain preferences into the encrypted ones
    void encryptData() {
        // The plain values are copied only when at least one cookie key is missing from the
        // encrypted store. When both are already there, they are kept rather than overwritten with
        // plain values, which may be null.
        if (!_encryptedSP.contains(ACCOUNT_COOKIES) || !_encryptedSP.contains(PERSON_COOKIES))
            _encryptedSP.edit()
                    .putString(ACCOUNT_COOKIES, _sp.getString(ACCOUNT_COOKIES, null))
                    .putString(PERSON_COOKIES, _sp.getString(PERSON_COOKIES, null))
                    .commit();
        else
            _L.d(TAG, "encryptData. Trying to migrate migrated data.");

        // The copy above is committed before this edit, so the plain cookies are removed only
        // after they exist in the encrypted store. The flag is set in the same commit as the
        // removal. This runs even when the copy was skipped, so a second call just clears the
        // plain keys again and sets the flag.
        _sp.edit()
                .remove(ACCOUNT_COOKIES)
                .remove(PERSON_COOKIES)
                .putBoolean(MIGRATED_TO_ENCRYPTED, true)
                .commit();
    }

    /**
     * Both conditions are needed: the flag says the data was moved, and the null check covers a
     * device where the encrypted store could not be created, even if the flag is already true.
     */
    private boolean encryptedPrefsSupported() {
        return migratedToEncrypted() && _encryptedSP != null;
    }

    @Override
    public String getUserBaseDomain() {
        return _sp.getString(PREFS_KEY_USER_BASE_DOMAIN, null);
    }

    /**
     * Uses apply instead of commit. The in-memory value changes at once, so later reads in this
     * process see it, but the disk write happens in the background.
     */
    @Override
    public void setUserBaseDomain(String userBaseDomain) {
        _sp.edit().putString(PREFS_KEY_USER_BASE_DOMAIN, userBaseDomain).apply();
    }

    /**
     * Stored with apply as well. isFirstRunFor31Api returns true until a value has been written.
     */
    @Override
    public void setFirstRunFor31Api(boolean isFirst) {
        _sp.edit().putBoolean(PREFS_KEY_FIRST_RUN, isFirst).apply();
    }

    @Override
    public boolean isFirstRunFor31Api() {
        return _sp.getBoolean(PREFS_KEY_FIRST_RUN, true);
    }

    @Override
    public void setIsShowTaskIds(boolean shouldShow) {
        _sp.edit().putBoolean(PREFS_KEY_SHOW_TASK_IDS, shouldShow).apply();
    }

    @Override
    public boolean getIsShowTaskIds() {
        return _sp.getBoolean(PREFS_KEY_SHOW_TASK_IDS, false);
    }

    @Override
    public void setLongTapOptions(boolean allow) {
        _sp.edit().putBoolean(PREFS_KEY_LONG_TAP_OPTIONS, allow).apply();
    }

    @Override
    public boolean getLongTapOptions() {
        return _sp.getBoolean(PREFS_KEY_LONG_TAP_OPTIONS, true);
    }

    /**
     * Converts to entities, serializes the whole list into one JSON string with Gson, and replaces
     * any earlier list. The catch covers only runtime exceptions thrown while serializing or
     * writing.
     */
    @Override
    public void saveAccounts(Collection<AccountInfo> accountInfoList) {
        List<AccountInfoEntity> entities = mapToAccountInfoEntity(accountInfoList);
        try {
            String entitiesJson = new Gson().toJson(entities);
            _encryptedSP.edit().putString(PREFS_KEY_ACCOUNTS, entitiesJson).commit();
        } catch (RuntimeException ex) {
            _L.e(TAG, ex, "saveAccounts, Gson error occurred when saving accounts from shared preferences");
        }
    }

    /**
     * Returns an empty list when the encrypted store is missing, when no accounts were saved, or
     * when the JSON cannot be parsed.
     */
    @Override
    public List<AccountInfo> getAccounts() {
        String entitiesJson = _encryptedSP != null ? _encryptedSP.getString(PREFS_KEY_ACCOUNTS, null) : null;
        List<AccountInfoEntity> entities;
        if (entitiesJson == null) {
            entities = Collections.emptyList();
        } else {
            try {
                // The anonymous TypeToken subclass keeps the generic type List<AccountInfoEntity>
                // at runtime, so Gson builds AccountInfoEntity elements instead of generic maps.
                Type typeIsNewAccountChecks = new TypeToken<List<AccountInfoEntity>>() {
                }.getType();
                entities = new Gson().fromJson(entitiesJson, typeIsNewAccountChecks);
            } catch (RuntimeException ex) {
                entities = Collections.emptyList();
                _L.e(TAG, ex, "getAccounts, Gson error occurred when reading accounts from shared preferences");
            }
        }
        // Entries that have no account key are dropped during mapping, so the result can be
        // shorter than the stored list.
        return mapToAccountInfo(entities);
    }

    /**
     * The arguments are passed by position, so their order must match the parameter order of the
     * AccountInfoEntity constructor. The list is presized to the input size.
     */
    private List<AccountInfoEntity> mapToAccountInfoEntity(Collection<AccountInfo> accountInfoList) {
        List<AccountInfoEntity> entities = new ArrayList<>(accountInfoList.size());
        for (AccountInfo info : accountInfoList) {
            AccountInfoEntity entity = new AccountInfoEntity(
                    info.getAccountKey(),
                    info.lastSuccessfulSync,
                    info.sdReply,
                    info.sessionNotifications,
                    info.personCookie,
                    info.personCookieName,
                    info.region,
                    info.cacheStamp,
                    info.serviceDeskKey,
                    info.cachePatchCheckedTimestamp,
                    info.resetCacheVersion,
                    info.isAuthorized);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Converts the boxed, nullable entity fields into AccountInfo fields, replacing nulls with
     * defaults. Records from older JSON that lacks a field therefore still load.
     */
    private List<AccountInfo> mapToAccountInfo(Collection<AccountInfoEntity> accountInfoEntities) {
        List<AccountInfo> info = new ArrayList<>(accountInfoEntities.size());
        for (AccountInfoEntity entity : accountInfoEntities) {
            AccountKey key = entity.getAccountKey();
            // An entry without a key is skipped after the error call, not added with a null key.
            if (key == null) {
                _L.e(TAG, "mapToAccountInfo, getAccountKey is null");
            } else {
                AccountInfo accountInfo = new AccountInfo(entity.getAccountKey());
                Long lastSuccessfulSync = entity.getLastSuccessfulSync();
                // A missing sync time, region, patch timestamp or reset version becomes 0. For
                // example, an entity whose region is null maps to region 0.
                accountInfo.lastSuccessfulSync = lastSuccessfulSync == null ? 0 : lastSuccessfulSync;
                accountInfo.sdReply = entity.getSdReply();
                accountInfo.sessionNotifications = entity.getSessionNotifications();
                accountInfo.personCookie = entity.getPersonCookie();
                accountInfo.personCookieName = entity.getPersonCookieName();
                Integer region = entity.getRegion();
                accountInfo.region = region == null ? 0 : region;
                accountInfo.cacheStamp = entity.getCacheStamp();
                accountInfo.serviceDeskKey = entity.getServiceDeskKey();
                Long cachePatchCheckedTimestamp = entity.getCachePatchCheckedTimestamp();
                accountInfo.cachePatchCheckedTimestamp = cachePatchCheckedTimestamp == null ? 0 : cachePatchCheckedTimestamp;
                Long resetCacheVersion = entity.getResetCacheVersion();
                accountInfo.resetCacheVersion = resetCacheVersion == null ? 0 : resetCacheVersion;
                Boolean isAuthorized = entity.isAuthorized();
                // A missing isAuthorized value counts as authorized (true), not false.
                accountInfo.isAuthorized = isAuthorized == null ? true : isAuthorized;
                info.add(accountInfo);
            }
        }
        return info;
    }

    /**
     * Reads a separate legacy key from the plain store only. It is never routed to the encrypted
     * store.
     */
    @Deprecated
    public String getAuthCookie() {
        return _sp.getString(PREFS_KEY_AUTHCOOKIE, null);
    }
}

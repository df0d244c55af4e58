/*
 * Declares the settings contract that the client reads and writes. It covers the account list and
 * current account key, session cookies and login data, the pin code and its attempt counters,
 * per-permission explanation flags, one-time tip flags, button usage times, display options and
 * rating state. It extends PushTokenStore and re-declares the push token getter and setter. Most
 * entries come as a getter and setter pair over one value, but a few flags have only a no-argument
 * setter, so they can be raised and not lowered through this interface. InMemoryPreferencesManager
 * is one implementation, and it keeps almost none of these values.
 */
package net.pellania.androidclient.prefs;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.common.core.account.AccountKey;

public interface PreferencesManager extends PushTokenStore
{
    void setResetAllCacheVersion(long versions);
    long cleanPrefsVersion();
    int getCurrentUserId();
    void setPermissionCalendarExplanationNeeded(boolean permissionCalendarExplanationNeeded);
    boolean getPermissionCalendarExplanationNeeded();
    void setPermissionCameraExplanationNeeded(boolean permissionCameraExplanationNeeded);
    boolean getPermissionCameraExplanationNeeded();
    void setPermissionMicrophoneExplanationNeeded(boolean permissionMicrophoneExplanationNeeded);
    boolean getPermissionMicrophoneExplanationNeeded();
    void setPermissionStorageExplanationNeeded(boolean permissionStorageExplanationNeeded);
    boolean getPermissionStorageExplanationNeeded();
    void setPermissionContactsExplanationNeeded(boolean permissionContactsExplanationNeeded);
    boolean getPermissionContactsExplanationNeeded();
    /**
     * Both return String; the in-memory implementation gives null for base URLs but an empty
     * string for regions, so callers cannot count on one form.
     */
    String getBaseUrls();
    String getRegions();
    List<AccountInfo> getAccounts();
    void saveAccounts(Collection<AccountInfo> users);

    /**
     * May be null, and the in-memory implementation always returns null here.
     */
    AccountKey getCurrentAccountKey();

    void setCurrentAccountKey(AccountKey accountKey);

    /**
     * The declaration does not say which values clear resets, and the in-memory version resets
     * none of its stored fields.
     */
    void clear();

    String getResetCacheVersions();

    String getCachePatchTimestamps();

    String getUserBaseDomain();
    void setUserBaseDomain(String value);

    String getUserLogin();
    void setUserLogin(String value);

    String getAuthCookies();
    /**
     * Returns a String despite the is prefix; the in-memory implementation returns null.
     */
    String isAuthorized();

    String getCookies();
    void setCookies(String cookies);

    long getLastActivityTime();

    void setLastActivityTime(long time);

    long getPinCodeLastAttemptTime();

    void setPinCodeLastAttemptTime(long time);

    int getAttemptsRow();

    void setAttemptsRow(int attemptsRow);

    /**
     * The getter is declared with the concrete LinkedList type while the matching setter accepts
     * any List, so the two types differ.
     */
    LinkedList<Long> getNotificationCodeLastAttemptTimes();

    void setNotificationCodeLastAttemptTimes(List<Long> times);

    Set<AccountKey> getLogoutAccountKeys();

    /**
     * The in-memory implementation keeps the passed set by reference rather than copying it.
     */
    void setLogoutAccountKeys(Set<AccountKey> logoutAccountKeys);

    boolean isLoggingEnabled();

    void setUserRefusedToSetPinCode(boolean refused);

    boolean getUserRefusedToSetPinCode();

    int getPinCode();

    void dropPinCode();

    void setPinCode(int pinCode);

    void setUserAskedToVerifyLinks(boolean ask);
    boolean getUserAskedToVerifyLinks();
    String getSdReply();
    long getRemindLastUsageTime();
    void saveRemindLastUsageTime(long remindButtonLastUsageTime);
    long getDueDateLastUsageTime();
    void saveDueDateLastUsageTime(long dueDateButtonLastUsageTime);
    long getAudioRecordLastUsageTime();
    void saveAudioRecordLastUsageTime(long audioRecordButtonLastUsageTime);
    long getSelectProjectsLastUsageTime();
    void saveSelectProjectsLastUsageTime(long selectProjectsButtonLastUsageTime);
    void setLongTapOptions(boolean set);
    boolean getLongTapOptions();
    /**
     * The tip setters take no argument and only mark a tip as seen; no method here clears that
     * mark.
     */
    void setHasSeenNewTaskParticipantsTip();
    boolean hasSeenNewTaskParticipantsTip();
    boolean hasSeenFormInfoTip();
    void setHasSeenFormInfoTip();
    boolean hasSeenAddPersonTip();
    void setHasSeenAddPersonTip();
    boolean hasSeenTaskDraftTip();
    void setHasSeenTaskDraftTip();
    boolean isFirstLoginInOrganization();
    void setIsFirstLoginInOrganization(boolean isFirstLogin);
    @Override
    String getPushToken();

    @Override
    void setPushToken(String value);

    int getTaskListProjectVisibleNameType();

    void setTaskListProjectVisibleNameType(int type);

    int getLastSelectedProjectId();

    void setLastSelectedProjectId(int lastSelectedProjectId);

    /**
     * @return whether at least 1 task has been fetched from the server for this user
     */
    boolean didHaveTasks();
    /**
     * Takes no argument and pairs with didHaveTasks; nothing in this interface unsets it.
     */
    void setHadTasks();
    String getSessionNotifications();
    boolean isCompressOnUploadEnabled();

    void setCompressOnUploadEnabled(boolean enabled);
    boolean getIsShowTaskIds();
    void setIsShowTaskIds(boolean isShow);

    String getPersonCookieNames();
    String getPersonCookies();
    boolean isPinnedTaskGroupCollapsed();
    void setPinnedTaskGroupCollapsed(boolean value);
    boolean getBiometricsEnabled();
    void setBiometricsEnabled(boolean enabled);

    long getRecentRatingAppCode();
    void setRecentRatingAppCode(long code);
    void setRecentRatingTime(long time);
    long getRecentRatingTime();
    int getDarkMode();
    void setDarkMode(int darkMode);

    int getLastActiveTab();

    void setLastActiveTab(int lastActiveTab);

    int getRecentRatingMark();

    void setRecentRatingMark(int mark);

    String getServiceDeskKeys();


    /**
     * Follows the same one-way pattern as setHadTasks: the flag read by getPermissionsRequested
     * can be set but not cleared here.
     */
    void setPermissionsRequested();

    boolean getPermissionsRequested();
    public boolean isFirstRunFor31Api();
    public void setFirstRunFor31Api(boolean firstLaunchDone);
}

/*
 * Implements PreferencesManager entirely in process memory, writes nothing to storage, and hands
 * out one shared instance through getInstance. Only three values are actually kept: the recent
 * rating app code, the recent rating time and the set of logout account keys. Each is backed by a
 * field and is lost when the process ends. Every other setter discards its argument, and every
 * other getter returns a fixed default such as 0, false, null, an empty string or an empty list.
 * Writing one of those settings and then reading it back never returns the written value.
 */
package net.pellania.androidclient.prefs;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.common.core.account.AccountKey;

public class InMemoryPreferencesManager implements PreferencesManager {
    /**
     * Shared instance, created on the first getInstance call and kept for the rest of the process.
     */
    private static InMemoryPreferencesManager instance;
    /**
     * Starts as an empty HashSet, so getLogoutAccountKeys returns a non-null set until a caller
     * passes null to setLogoutAccountKeys.
     */
    private Set<AccountKey> logOutAccountKeys = new HashSet<>();
    /**
     * Backs getRecentRatingAppCode and setRecentRatingAppCode and is 0 until the setter runs. It
     * is package-private, so code in the same package can also read or write it directly.
     */
    long resentAppCode = 0;
    /**
     * Backs getRecentRatingTime and setRecentRatingTime, starting at 0.
     */
    long recentRatingTime = 0;

    /**
     * Creates the instance on first use and returns the same object afterwards, so a value set by
     * one caller is seen by every other caller.
     */
    public static InMemoryPreferencesManager getInstance() {
        if (instance == null) instance = new InMemoryPreferencesManager();
        return instance;
    }

    /**
     * Leaves the three stored fields untouched, so rating values and logout keys survive a call to
     * clear.
     */
    @Override
    public void clear() {
    }

    @Override
    public void dropPinCode() {

    }

    @Override
    public List<AccountInfo> getAccounts() {
        // Collections.emptyList is immutable, so a caller that adds to the returned list gets an
        // UnsupportedOperationException. Because saveAccounts ignores its input, the list stays
        // empty.
        return Collections.emptyList();
    }

    @Override
    public void saveAccounts(Collection<AccountInfo> users) {

    }

    @Override
    public AccountKey getCurrentAccountKey() {
        // No current account is ever reported; callers get null even after calling
        // setCurrentAccountKey.
        return null;
    }

    @Override
    public void setCurrentAccountKey(AccountKey accountKey) {

    }

    @Override
    public long getRecentRatingAppCode() {
        return resentAppCode;
    }

    @Override
    public void setRecentRatingAppCode(long code) {
        // Plain overwrite with no checks; for example, setting 42 and then calling
        // getRecentRatingAppCode yields 42.
        resentAppCode = code;
    }

    @Override
    public void setRecentRatingTime(long time) {
        recentRatingTime = time;
    }

    @Override
    public long getRecentRatingTime() {
        return recentRatingTime;
    }

    @Override
    public String getResetCacheVersions() {
        // Returns an empty string, while getBaseUrls and several other string getters here return
        // null, so callers meet both forms.
        return "";
    }

    @Override
    public long cleanPrefsVersion() {
        return 0;
    }

    @Override
    public int getDarkMode() {
        return 0;
    }

    @Override
    public void setDarkMode(int darkMode) {

    }

    @Override
    public void setResetAllCacheVersion(long versions) {

    }

    @Override
    public String getBaseUrls() {
        return null;
    }

    @Override
    public void setLogoutAccountKeys(Set<AccountKey> logoutAccountKeys) {
        // Stores the caller's set itself rather than a copy, so later changes the caller makes to
        // that set show through getLogoutAccountKeys.
        logOutAccountKeys = logoutAccountKeys;
    }

    @Override
    public int getAttemptsRow() {
        return 0;
    }

    @Override
    public void setAttemptsRow(int attemptsRow) {

    }

    @Override
    public long getPinCodeLastAttemptTime() {
        return 0;
    }

    @Override
    public void setPinCodeLastAttemptTime(long time) {

    }

    @Override
    public void setUserRefusedToSetPinCode(boolean refused) {

    }

    @Override
    public boolean getUserRefusedToSetPinCode() {
        return false;
    }

    @Override
    public int getPinCode() {
        // Returns 0 whatever setPinCode was given, because no pin code is stored.
        return 0;
    }

    @Override
    public void setPinCode(int pinCode) {

    }

    @Override
    public String getCachePatchTimestamps() {
        return null;
    }

    @Override
    public void setUserAskedToVerifyLinks(boolean ask) {

    }

    @Override
    public boolean getUserAskedToVerifyLinks() {
        return false;
    }

    @Override
    public String getSdReply() {
        return null;
    }

    @Override
    public long getRemindLastUsageTime() {
        return 0;
    }

    @Override
    public void saveRemindLastUsageTime(long remindButtonLastUsageTime) {

    }

    @Override
    public long getDueDateLastUsageTime() {
        return 0;
    }

    @Override
    public void saveDueDateLastUsageTime(long dueDateButtonLastUsageTime) {

    }

    @Override
    public long getAudioRecordLastUsageTime() {
        return 0;
    }

    @Override
    public void saveAudioRecordLastUsageTime(long audioRecordButtonLastUsageTime) {

    }

    @Override
    public long getSelectProjectsLastUsageTime() {
        return 0;
    }

    @Override
    public void saveSelectProjectsLastUsageTime(long selectProjectsButtonLastUsageTime) {

    }

    @Override
    public void setLongTapOptions(boolean set) {

    }

    @Override
    public boolean getLongTapOptions() {
        return false;
    }

    @Override
    public boolean hasSeenNewTaskParticipantsTip() {
        return false;
    }

    @Override
    public void setHasSeenNewTaskParticipantsTip() {

    }

    @Override
    public boolean hasSeenFormInfoTip() {
        return false;
    }

    @Override
    public void setHasSeenFormInfoTip() {

    }

    @Override
    public boolean hasSeenAddPersonTip() {
        return false;
    }

    @Override
    public void setHasSeenAddPersonTip() {

    }

    @Override
    public boolean hasSeenTaskDraftTip() {
        return false;
    }

    @Override
    public void setHasSeenTaskDraftTip() {

    }

    @Override
    public void setIsFirstLoginInOrganization(boolean isFirstLogin) {

    }

    @Override
    public boolean isFirstLoginInOrganization() {
        return false;
    }

    @Override
    public int getCurrentUserId() {
        return 0;
    }

    @Override
    public boolean getPermissionCalendarExplanationNeeded() {
        return false;
    }

    @Override
    public void setPermissionCalendarExplanationNeeded(boolean permissionCalendarExplanationNeeded) {

    }

    @Override
    public boolean getPermissionCameraExplanationNeeded() {
        return false;
    }

    @Override
    public void setPermissionCameraExplanationNeeded(boolean permissionCameraExplanationNeeded) {

    }

    @Override
    public boolean getPermissionMicrophoneExplanationNeeded() {
        return false;
    }

    @Override
    public void setPermissionMicrophoneExplanationNeeded(boolean permissionMicrophoneExplanationNeeded) {

    }

    @Override
    public boolean getPermissionStorageExplanationNeeded() {
        return false;
    }

    @Override
    public void setPermissionStorageExplanationNeeded(boolean permissionStorageExplanationNeeded) {

    }

    @Override
    public boolean getPermissionContactsExplanationNeeded() {
        return false;
    }

    @Override
    public void setPermissionContactsExplanationNeeded(boolean permissionContactsExplanationNeeded) {

    }

    @Override
    public String getPushToken() {
        return null;
    }

    @Override
    public void setPushToken(String value) {

    }

    @Override
    public int getTaskListProjectVisibleNameType() {
        return 0;
    }

    @Override
    public void setTaskListProjectVisibleNameType(int type) {

    }

    @Override
    public int getLastSelectedProjectId() {
        return 0;
    }

    @Override
    public void setLastSelectedProjectId(int lastSelectedProjectId)
    {

    }

    @Override
    public void setHadTasks() {

    }

    @Override
    public boolean didHaveTasks() {
        return false;
    }

    @Override
    public String getSessionNotifications() {
        return null;
    }

    @Override
    public boolean isCompressOnUploadEnabled() {
        return false;
    }

    @Override
    public void setCompressOnUploadEnabled(boolean enabled) {

    }

    @Override
    public boolean getIsShowTaskIds() {
        return false;
    }

    @Override
    public void setIsShowTaskIds(boolean isShow) {

    }

    @Override
    public String getPersonCookieNames() {
        return null;
    }

    @Override
    public String getPersonCookies() {
        return null;
    }

    @Override
    public boolean isPinnedTaskGroupCollapsed() {
        return false;
    }

    @Override
    public void setPinnedTaskGroupCollapsed(boolean value) {

    }

    @Override
    public boolean getBiometricsEnabled() {
        return false;
    }

    @Override
    public void setBiometricsEnabled(boolean enabled) {

    }

    @Override
    public String getRegions() {
        return "";
    }

    @Override
    public String getUserBaseDomain() {
        return null;
    }

    @Override
    public void setUserBaseDomain(String value) {

    }

    @Override
    public String getUserLogin() {
        return null;
    }

    @Override
    public void setUserLogin(String value) {

    }

    @Override
    public String getAuthCookies() {
        return null;
    }

    @Override
    public String isAuthorized() {
        // Returns a String rather than a boolean, and here it is always null.
        return null;
    }

    @Override
    public void setCookies(String cookies) {

    }

    @Override
    public String getCookies() {
        return null;
    }

    @Override
    public long getLastActivityTime() {
        return 0;
    }

    @Override
    public void setLastActivityTime(long time) {

    }

    @Override
    public LinkedList<Long> getNotificationCodeLastAttemptTimes() {
        // Builds a fresh empty list on each call, so edits to one returned list never appear in
        // the next, and the setter keeps nothing either.
        return new LinkedList<>();
    }

    @Override
    public void setNotificationCodeLastAttemptTimes(List<Long> times) {

    }

    @Override
    public Set<AccountKey> getLogoutAccountKeys() {
        // Returns the stored set directly, so adding or removing keys on the result changes what
        // later calls see.
        return logOutAccountKeys;
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    @Override
    public int getLastActiveTab() {
        return 0;
    }

    @Override
    public void setLastActiveTab(int lastActiveTab) {

    }

    @Override
    public int getRecentRatingMark() {
        return 0;
    }

    @Override
    public void setRecentRatingMark(int mark) {

    }

    @Override
    public String getServiceDeskKeys() {
        return null;
    }

    @Override
    public boolean isFirstRunFor31Api() {
        // Like the other flags here, this reports false regardless of what setFirstRunFor31Api was
        // given.
        return false;
    }

    @Override
    public void setFirstRunFor31Api(boolean firstLaunchDone) {

    }

    @Override
    public void setPermissionsRequested() {

    }

    @Override
    public boolean getPermissionsRequested() {
        // Stays false even after setPermissionsRequested, because that setter keeps nothing.
        return false;
    }
}

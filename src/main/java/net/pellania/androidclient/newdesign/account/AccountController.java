/*
 * Keeps the in-memory list of signed-in accounts and the key of the current one, and implements
 * AccountStore on top of them. At construction it loads the list from PreferencesManager and
 * attaches each account's profile and counters, which are read from per-account files. It then
 * picks a current account, falling back to the first entry in the list. Mutators lock on
 * mAccounts, change the matching AccountInfo found by key equality, and write the whole list back
 * with pm.saveAccounts; profiles and counters go to their own files instead. Login replaces any
 * entry for the key and makes it current.
 */
package net.pellania.androidclient.newdesign.account;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.io.NoSuchFileException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Counters;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.CookieHelper;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.ServiceDeskReply;
import net.pellania.androidclient.service.SessionNotification;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.common.Utils;
import net.pellania.common.core.account.Account;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.common.core.account.AccountStore;
import net.pellania.common.dagger.AppScope;

import okhttp3.Cookie;

/**
 * One instance per app scope; mAccounts doubles as the monitor for the synchronized blocks below,
 * and Java monitors are reentrant, so methods that already hold it can call getAccount and the
 * other locking helpers.
 */
@AppScope
public class AccountController implements AccountStore {

    private static final String TAG = "AccountController";
    /**
     * Key of the current account, or null when there is none; it is read and written under the
     * mAccounts lock and mirrored to pm whenever setCurrentAccountKey changes it.
     */
    private AccountKey mAccountKey;

    /**
     * Persists the account list, the current key, the last login e-mail and domain, and the last
     * active tab.
     */
    private final PreferencesManager pm;
    /**
     * File manager: read/write.
     */
    private final DirManagerSimple dirManagerSimple;
    /**
     * Used only to announce inbox counter changes at the end of updateInboxCounters.
     */
    private final Broadcaster broadcaster;
    /**
     * List order matters: the first entry is the fallback current account, and lookups by user id
     * return the earliest match. Login removes any old entry for a key before appending, so it
     * keeps one entry per key.
     */
    private final ArrayList<AccountInfo> mAccounts = new ArrayList<>();
    /**
     * Supplies the per-account profile and counters directories, and erases them in removeAccount.
     */
    private final DirManagerTemp dirManagerTemp;
    public static final int INVALID_USER_ID = 0;
    public static final long CACHE_PATCH_TIMESTAMP_EMPTY_VALUE = 0;

    /**
     * init() runs inside the constructor, so the account list and current key are loaded before
     * the instance is handed out.
     */
    @Inject
    public AccountController(DirManagerTemp dirManagerTemp,
                             PreferencesManager pm,
                             DirManagerSimple dirManagerSimple,
                             Broadcaster broadcaster) {
        this.dirManagerTemp = dirManagerTemp;
        this.pm = pm;
        this.dirManagerSimple = dirManagerSimple;
        this.broadcaster = broadcaster;
        init();
    }

    /**
     * Accounts must load first because initCurrent checks the stored key against mAccounts and
     * takes its fallback from the same list.
     */
    public void init() {
        initAccounts();
        initCurrent();
    }

    /**
     * A failed read leaves profile or counters null, but the account is still added. A missing
     * file is treated as a normal first start and not logged, while any other IOException is
     * logged.
     */
    private void initAccounts() {
        List<AccountInfo> accountList = pm.getAccounts();
        for (AccountInfo accountInfo : accountList) {
            try {
                accountInfo.profile = dirManagerSimple.readDataFromFile(
                        dirManagerTemp.getProfileDir(accountInfo.getAccountKey()), Profile.class);
            } catch (IOException ex) {
                if (!(ex instanceof NoSuchFileException)) {//first init, file does not exist. ok.
                    _L.e(TAG, ex, "initAccounts, read error profile, account: %s", accountInfo.getAccountKey());
                }
            }

            try {
                accountInfo.counters = dirManagerSimple.readDataFromFile(
                        dirManagerTemp.getCountersDir(accountInfo.getAccountKey()), Counters.class);
            } catch (IOException ex) {
                if (!(ex instanceof NoSuchFileException)) {//first init, file does not exist. ok.
                    _L.e(TAG, ex, "initAccounts, read error counters, account: %s", accountInfo.getAccountKey());
                }
            }
        }

        // Entries go into mAccounts only after their files are read; this runs without the lock
        // because it is called during construction.
        mAccounts.addAll(accountList);
    }

    private void initCurrent() {
        AccountKey accountKey = pm.getCurrentAccountKey();

        // mAccountKey is still null during init, so isAuthorized here reduces to a membership
        // check in mAccounts. Example: stored key with user 5, list holding only user 7 on some
        // host, so the current account becomes user 7's key and a warning is logged because 5 is a
        // valid id.
        if (accountKey == null || !isAuthorized(accountKey)) {
            AccountKey fallback = getFallbackAccountKey();
            if (accountKey != null) {
                if (IntentHelper.isValidUserID(accountKey.getUserId())) {
                    _L.w(TAG, "initCurrent: userId from disk is not authorized, accountKey=%s, fallback=%s", accountKey, fallback);
                }
            }

            accountKey = fallback;
        }

        // Even a key that passes here can still be refused by setCurrentAccountKey, which leaves
        // mAccountKey null.
        if (accountKey != null && IntentHelper.isValidUserID(accountKey.getUserId())) {
            setCurrentAccountKey(accountKey);
            _L.d(TAG, "initCurrent: accountKey: %s", accountKey);
        }
    }

    /**
     * "-1" is the same cleared value that clearCacheStamp writes, and a zero lastSuccessfulSync
     * makes needFirstSync return true for this account.
     */
    public void clearCacheStampAndLastSync(final AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.e(TAG, "clearCacheStampAndLastSync, no such account: %s", accountKey);
                return;
            }
            account.cacheStamp = "-1";
            account.lastSuccessfulSync = 0;

            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Linear scan by AccountKey.equals that returns the first match, or null when the key is
     * unknown.
     */
    public AccountInfo getAccount(AccountKey accountKey) {
        synchronized (mAccounts) {
            for (AccountInfo acc : mAccounts) {
                if (acc.getAccountKey().equals(accountKey)) {
                    return acc;
                }
            }
            return null;
        }
    }

    /**
     * Login entry point shared by both login flows and storeAccount. An invalid user id is ignored
     * entirely. Otherwise the last active tab is reset to Inbox and the account's entry is rebuilt
     * from scratch, so of the old entry only its profile is carried across.
     */
    public void onUserLoginSuccess(AccountKey accountKey, Cookie personCookie, int region, List<Integer> featureFlags, long profileFlags) {
        if (!IntentHelper.isValidUserID(accountKey.getUserId())) {
            _L.w(TAG, "onUserLoginSuccess was called with invalid user id %s", accountKey);
            return;
        }

        pm.setLastActiveTab(RootFragment.Tab.Inbox.ordinal());

        synchronized (mAccounts) {
            AccountInfo info = getAccount(accountKey);
            Profile profile = null;
            if(info != null) {
                profile = info.profile;
            }

            // Removing before adding keeps a single entry per key; the new entry goes to the end
            // of the list, so a re-login moves the account behind the others for fallback
            // purposes.
            mAccounts.removeIf(i -> i.getAccountKey().equals(accountKey));
            mAccounts.add(new AccountInfo(accountKey));
            // These steps depend on the entry added above, because each one looks the key up and
            // silently does nothing if it is absent. setCurrentAccountKey also rejects keys that
            // are not in the list.
            savePersonCookie(accountKey, personCookie);
            saveRegion(accountKey, region);
            setCurrentAccountKey(accountKey);
            setAuthorized(accountKey, true);
            //store profile
            if (profile != null) {
                storeAccountProfile(accountKey, profile);
            } else {
                // The placeholder profile carries only the user id and the login flags until a
                // full profile is stored.
                Profile tmp = new Profile();
                tmp.id = accountKey.getUserId();
                tmp.setFeatureFlags(featureFlags);
                tmp.setProfileFlags(profileFlags);
                storeAccountProfile(accountKey, tmp);
            }
        }
    }

    @Override
    public List<Account> getAccounts() {
        synchronized (mAccounts) {
            List<Account> accounts = new ArrayList<>();
            for (AccountInfo accountInfo : mAccounts) {
                String eMail = null;
                String organizationName = null;
                String orgLogoUrl = null;
                AccountKey key = accountInfo.getAccountKey();
                int region = accountInfo.region;
                boolean authorized = accountInfo.isAuthorized;
                Profile profile = accountInfo.profile;
                if (profile != null) {
                    eMail = profile.eMail;
                    organizationName = profile.organizationName;
                    orgLogoUrl = profile.orgLogoUrl;
                }
                organizationName = organizationName == null ? "" : organizationName;
                accounts.add(new Account(key, region, eMail, organizationName, orgLogoUrl, null, authorized));

            }
            return accounts;
        }
    }

    @Override
    public void storeAccount(
            AccountKey accountKey,
            Cookie personCookie,
            int region,
            List<Integer> featureFlags,
            long profileFlags) {

        onUserLoginSuccess(accountKey, personCookie, region, featureFlags, profileFlags);
    }

    /**
     * The older login flow's form: the server's cookies go to the domain cookie store and its
     * person cookie is kept with the account of that user on the base URL's host.
     */
    public void onUserLoginSuccess(String baseUrl, List<Cookie> cookies, int userId, List<Integer> featureFlags, long profileFlags) {
        AccountKey accountKey = new AccountKey(userId, Uri.parse(baseUrl).getHost());
        P.getAppComponentStatic().domainCookieStore().update(accountKey.getBaseDomain(), cookies);
        // Region is passed as 0 in this flow. The extracted person cookie may be null, and
        // savePersonCookie ignores a null cookie.
        onUserLoginSuccess(accountKey, CookieHelper.extractPersonCookie(cookies), 0, featureFlags, profileFlags);
    }

    /**
     * The older login flow's form: new cookies for an account already signed in.
     */
    public void saveCookies(int userId, List<Cookie> cookies) {
        // Picks the first account with this user id, whatever its host, as returned by
        // getFirstAccount.
        AccountKey accountKey = getFirstAccount(userId).getAccountKey();
        P.getAppComponentStatic().domainCookieStore().update(accountKey.getBaseDomain(), cookies);
        Cookie personCookie = CookieHelper.extractPersonCookie(cookies);
        // When the new cookies hold no person cookie, the stored one is left unchanged.
        if (personCookie != null) savePersonCookie(accountKey, personCookie);
    }

    @Override
    public String getLastEmail() {
        return pm.getUserLogin();
    }

    @Override
    public String getLastBaseUrl() {
        // The stored value is a bare domain, so the scheme is prepended here.
        return "https://" + pm.getUserBaseDomain();
    }

    @Override
    public void setLastLogin(String email, String domain) {
        pm.setUserLogin(email);
        pm.setUserBaseDomain(domain);
    }

    /**
     * Sets the flag on the first entry with this key and persists only when such an entry exists.
     */
    private void setAuthorized(AccountKey accountKey, boolean isAuthorised) {
        _L.d(TAG, "updateToGhostAccount, accountKey: %S", accountKey);
        synchronized (mAccounts) {
            for (AccountInfo acc : mAccounts) {
                if (acc.getAccountKey().equals(accountKey)) {
                    acc.isAuthorized = isAuthorised;
                    pm.saveAccounts(mAccounts);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the entry in the list but clears its authorized flag and last sync time. isAuthorized
     * and hasAuthorizedUserId check list membership only, so they still report this key as
     * present.
     */
    public void updateToGhostAccount(AccountKey accountKey) {
        _L.d(TAG, "updateToGhostAccount, accountKey: %S", accountKey);
        synchronized (mAccounts) {
            for (AccountInfo acc : mAccounts) {
                if (acc.getAccountKey().equals(accountKey)) {
                    acc.lastSuccessfulSync = 0;
                    acc.isAuthorized = false;
                    pm.saveAccounts(mAccounts);
                    break;
                }
            }
        }
    }

    /**
     * True when the last sync time is zero or less, which includes an unknown key because
     * getLastSuccessfulSync returns 0 for it.
     */
    public static boolean needFirstSync(AccountKey key, AccountController controller) {
        if (controller.getLastSuccessfulSync(key) <= 0) {
            return true;
        }

        return false;
    }

    public AccountKey getCurrentAccountKey() {
        synchronized (mAccounts) {
            return mAccountKey;
        }
    }

    /**
     * Returns true when the key is unchanged (both null, or equal) without writing anything. With
     * a non-empty list the key must belong to it; with an empty list only null is accepted.
     * Example: the last account is removed and null is passed, so mAccountKey becomes null, is
     * persisted, and true is returned.
     */
    public boolean setCurrentAccountKey(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountKey current = getCurrentAccountKey();
            if (current == null && accountKey == null) {
                return true;
            }

            if (accountKey != null && accountKey.equals(current)) {
                return true;
            }

            if (!Utils.Collections.isEmpty(mAccounts)) {
                if (accountKey == null || getAccount(accountKey) == null) {
                    //to prevent usage non-authorized userId
                    return false;
                }
            } else {
                //authorized accounts list is empty but we try to setCurrent not null userId
                if (accountKey != null) {
                    return false;
                }
            }

            mAccountKey = accountKey;
            pm.setCurrentAccountKey(accountKey);

            return true;
        }
    }

    /**
     * True for the current key even if it is not in the list, or for any listed key; the
     * AccountInfo.isAuthorized flag is not consulted.
     */
    public boolean isAuthorized(AccountKey accountKey) {
        synchronized (mAccounts) {
            if (accountKey.equals(mAccountKey)) {
                return true;
            }

            for (AccountInfo accountInfo : mAccounts) {
                if (accountInfo.getAccountKey().equals(accountKey)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Matches on user id only, so when one user id is stored under two hosts, the earlier entry in
     * the list is returned. Null when there is no match.
     */
    public AccountInfo getFirstAccount(int domainId) {
        synchronized (mAccounts) {
            for (AccountInfo accountInfo : mAccounts) {
                if (accountInfo.getAccountKey().getUserId() == domainId) {
                    return accountInfo;
                }
            }
            return null;
        }
    }

    /**
     * Invalid ids are rejected before locking; otherwise this matches the current key's user id or
     * any listed entry's user id, whatever the host.
     */
    public boolean hasAuthorizedUserId(int userId) {
        if (!IntentHelper.isValidUserID(userId)) {
            return false;
        }

        synchronized (mAccounts) {
            if (mAccountKey != null && userId == mAccountKey.getUserId()) {
                return true;
            }

            for (AccountInfo accountInfo : mAccounts) {
                if (accountInfo.getAccountKey().getUserId() == userId) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Null for an unknown key, which is distinct from the "-1" cleared value.
     */
    public String getCacheStamp(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }
            return account.cacheStamp;
        }
    }

    public void clearCacheStamp(AccountKey accountKey) {
        setCacheStamp(accountKey, "-1");
        _L.d(TAG, "clearCacheStamp. Stamp is cleared. userId=%s", accountKey);
    }

    /**
     * An unknown key or an unchanged stamp returns early, so the list is saved and the log line
     * written only on a real change.
     */
    public void setCacheStamp(AccountKey accountKey, String cacheStamp) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            if (cacheStamp.equals(account.cacheStamp)) {
                return;
            }

            account.cacheStamp = cacheStamp;
            pm.saveAccounts(mAccounts);
        }
        _L.d(TAG, "setCacheStamp. Stamp is updated = %s. accountKey=%s", cacheStamp, accountKey);
    }

    /**
     * Stores the version and saves unconditionally; an unknown key is logged as an error and
     * ignored.
     */
    public void setResetCacheVersion(AccountKey accountKey, long resetCacheVersion) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.e(TAG, "setResetCacheVersion, account is null");
                return;
            }

            account.resetCacheVersion = resetCacheVersion;
            pm.saveAccounts(mAccounts);
        }
        _L.d(TAG, "setResetCacheVersion. version = %s. accountKey=%s", resetCacheVersion, accountKey);
    }

    /**
     * 0 for an unknown key, besides an error log.
     */
    public long getResetCacheVersion(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.e(TAG, "getResetCacheVersion, account == null");
                return 0;
            }

            return account.resetCacheVersion;
        }
    }

    /**
     * Saves only when the key differs from the stored one.
     */
    public void setServiceDeskKey(AccountKey accountKey, String key) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.e(TAG, "setServiceDeskKey, account is null");
                return;
            }

            if (account.serviceDeskKey.equals(key)) {
                return;
            }

            account.serviceDeskKey = key;
            pm.saveAccounts(mAccounts);
        }
    }

    public String getServiceDeskKey(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.e(TAG, "getServiceDeskKey, account is null");
                return null;
            }
            return account.serviceDeskKey;
        }
    }

    /**
     * Null for an unknown key; otherwise the stored reply, which may itself be null.
     */
    public ServiceDeskReply getSdReply(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.d(TAG, "getSdReply(). Account is null");
                return null;
            }

            return account.sdReply;
        }
    }

    /**
     * Value and name are stored together by savePersonCookie; both come back null for an unknown
     * key.
     */
    public String getPersonCookieValue(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }

            return account.personCookie;
        }
    }

    public String getPersonCookieName(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }

            return account.personCookieName;
        }
    }

    /**
     * Returns the stored list itself, so changes made by a caller reach the controller's state
     * without being saved by pm.
     */
    public ArrayList<SessionNotification> getSessionNotifications(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }

            return account.sessionNotifications;
        }
    }

    /**
     * The reply must be non-null because equals is called on it; an equal reply skips the save.
     */
    public void saveSdReply(AccountKey accountKey, ServiceDeskReply reply) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.d(TAG, "saveSdReply(). Account is null");
                return;
            }

            if (reply.equals(account.sdReply)) {
                return;
            }

            account.sdReply = reply;
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Only the cookie value is compared, so a cookie with the same value but a different name
     * leaves the stored name unchanged.
     */
    public void savePersonCookie(AccountKey accountKey, Cookie cookie) {
        if (cookie == null) {
            return;
        }

        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            if (cookie.value().equals(account.personCookie)) {
                return;
            }

            account.personCookie = cookie.value();
            account.personCookieName = cookie.name();
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Saves only when the region changes; used by login, whose entry is always new at that point.
     */
    private void saveRegion(AccountKey accountKey, int region) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            if (region == account.region) {
                return;
            }

            account.region = region;
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Appends to the list, creating it first if needed; duplicates are not filtered out.
     */
    public void saveAuthNotification(AccountKey accountKey, SessionNotification notification) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.d(TAG, "saveSdReply(). Account is null");
                return;
            }

            if (account.sessionNotifications == null) {
                account.sessionNotifications = new ArrayList<>();
            }

            account.sessionNotifications.add(notification);
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Replaces the stored list with the caller's list object rather than merging into it.
     */
    public void saveAuthNotification(AccountKey accountKey, ArrayList<SessionNotification> notifications) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.d(TAG, "saveSdReply(). Account is null");
                return;
            }

            account.sessionNotifications = notifications;
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Leaves an empty list rather than null, so getSessionNotifications returns an empty list for
     * this account afterward.
     */
    public void clearAuthNotifications(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                _L.d(TAG, "saveSdReply(). Account is null");
                return;
            }

            account.sessionNotifications = new ArrayList<>();
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Three outcomes: a null key gives null, an unknown key gives a new empty Profile that is not
     * stored, and a known account without a loaded profile gives null plus a warning.
     */
    public Profile getUserProfile(AccountKey accountKey) {
        if (accountKey == null) {
            return null;
        }
        synchronized (mAccounts) {
            AccountInfo accountInfo = getAccount(accountKey);
            if (accountInfo == null) {
                return new Profile();
            }

            Profile prof = accountInfo.profile;
            if (prof == null) {
                _L.w(TAG, "getUserProfile, profile for userId %s was not found", accountKey.getUserId());
            }
            return prof;
        }
    }

    /**
     * The in-memory profile is replaced under the lock and the file write happens after the lock
     * is released. An unknown key stores nothing, and a write failure is only logged, leaving
     * memory and file out of step.
     */
    public void storeAccountProfile(final AccountKey key, final Profile profile) {
        _L.d(TAG, "storing profile %s", profile.id, profile);
        synchronized (mAccounts) {
            AccountInfo info = getAccount(key);
            if (info != null) {
                info.profile = profile;
            } else {
                _L.w(TAG, "Profile can't be stored because user is not authorized, accountKey=%s", key);
                return;
            }
        }

        try {
            dirManagerSimple.writeDataToDir(profile, dirManagerTemp.getProfileDir(key));
        } catch (IOException ex) {
            _L.e(TAG, ex, "storeAccountProfile, write profile error: %s", profile.id);
        }
    }

    /**
     * Null both for an unknown key and for an account whose counters were never loaded or stored;
     * only the latter is logged.
     */
    public Counters getCounters(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }

            Counters result = account.counters;
            if (result == null) {
                _L.w(TAG, "getCounters, counters for accountKey %s was not found", accountKey);
            }

            return result;
        }
    }

    /**
     * Counters must be non-null. The file is rewritten only when the new value differs by equals
     * from the one in memory, and the write happens outside the lock.
     */
    public void storeCounters(AccountKey accountKey, final Counters counters) {
        boolean needStore;
        synchronized (mAccounts) {
            AccountInfo info = getAccount(accountKey);
            if (info != null) {
                needStore = !counters.equals(info.counters);
                if (needStore) {
                    info.counters = counters;
                }
            } else {
                return;
            }
        }

        if (needStore) {
            try {
                dirManagerSimple.writeDataToDir(counters, dirManagerTemp.getCountersDir(accountKey));
            } catch (IOException ex) {
                _L.e(TAG, ex, "storeCounters, write counters error: %s", accountKey);
            }
        }
    }

    /**
     * Decrements the stored Counters object in place, never below zero. Example: 3 unread
     * announcements becomes 2 and is written to disk; at 0 nothing changes and nothing is written.
     */
    public void countDownUnreadBlogs(AccountKey accountKey) {
        Counters result;
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            result = account.counters;
            if (result == null) {
                return;
            }

            if (result.unreadAnnouncementCount > 0) {
                --result.unreadAnnouncementCount;
            } else {
                return;
            }
        }

        try {
            dirManagerSimple.writeDataToDir(result, dirManagerTemp.getCountersDir(accountKey));
        } catch (IOException ex) {
            _L.e(TAG, ex, "countDownUnreadBlogs, write counters error: %s", accountKey);
        }
    }

    /**
     * Zero makes needFirstSync return true for this account on its next check.
     */
    public void clearLastSuccessfulSync(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            long time = 0;
            _L.d(TAG, "clearLastSuccessfulSync, time=%d", time);
            account.lastSuccessfulSync = time;
            pm.saveAccounts(mAccounts);
        }
    }

    public long getLastSuccessfulSync(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return 0;
            }
            return account.lastSuccessfulSync;
        }
    }

    /**
     * Records wall-clock milliseconds from System.currentTimeMillis.
     */
    public void updateLastSuccessfulSync(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            long time = System.currentTimeMillis();
            _L.d(TAG, "setLastSuccessSync, time=%d", time);
            account.lastSuccessfulSync = time;
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * 0 for an unknown key, the same value as a never-made request.
     */
    public long getLastAnnouncementsRequestTime(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            return account == null ? 0 : account.lastAnnouncementsRequest;
        }
    }

    public void updateLastAnnouncementsRequestTime(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }
            account.lastAnnouncementsRequest = System.currentTimeMillis();
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * Returns a boxed value so that an unknown key can be told apart as null from a stored zero.
     */
    public Long getCachePatchCheckedTimestamp(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return null;
            }
            _L.d(TAG, "getCachePatchCheckedTimestamp. AccountKey = %s, timestamp = %d", accountKey, account.cachePatchCheckedTimestamp);
            return account.cachePatchCheckedTimestamp;
        }
    }

    public void updateCachePatchCheckedTimestamp(AccountKey accountKey) {
        synchronized (mAccounts) {
            AccountInfo account = getAccount(accountKey);
            if (account == null) {
                return;
            }

            long time = System.currentTimeMillis();
            _L.d(TAG, "updateCachePatchCheckedTimestamp. AccountKey = %s, timestamp = %d", accountKey, time);
            account.cachePatchCheckedTimestamp = time;
            pm.saveAccounts(mAccounts);
        }
    }

    /**
     * The tab reset runs whenever setCurrentAccountKey returns true, including when the candidate
     * was already current; a refused key changes nothing.
     */
    public void switchAccount(AccountKey accountKeyCandidate) {
        boolean currentIsUpdated;
        synchronized (mAccounts) {
            currentIsUpdated = setCurrentAccountKey(accountKeyCandidate);
            if (!currentIsUpdated) {
                return;
            }
        }

        pm.setLastActiveTab(RootFragment.Tab.Inbox.ordinal());
    }

    /**
     * New list in list order, including entries whose authorized flag was cleared by
     * updateToGhostAccount.
     */
    public List<AccountKey> getAuthorizedAccountKeys() {
        synchronized (mAccounts) {
            ArrayList<AccountKey> result = new ArrayList<>(mAccounts.size());
            for (AccountInfo accountInfo : mAccounts) {
                result.add(accountInfo.getAccountKey());
            }
            return result;
        }
    }

    public List<Integer> getAuthorizedUserIds() {
        synchronized (mAccounts) {
            ArrayList<Integer> result = new ArrayList<>(mAccounts.size());
            for (AccountInfo accountInfo : mAccounts) {
                result.add(accountInfo.getAccountKey().getUserId());
            }
            return result;
        }
    }

    /**
     * Shallow copy: the list is new but the AccountInfo objects are shared with the controller.
     */
    public List<AccountInfo> getAccountInfoList() {
        synchronized (mAccounts) {
            return new ArrayList<>(mAccounts);
        }
    }

    /**
     * An account counts as blocked only when its profile is loaded and reports isFrozen.
     */
    public ArrayList<AccountKey> getBlockedAccounts() {
        synchronized (mAccounts) {
            ArrayList<AccountKey> result = new ArrayList<>(mAccounts.size());
            for (AccountInfo ac : mAccounts) {
                if (ac.profile != null && ac.profile.isFrozen()) {
                    result.add(ac.getAccountKey());
                }
            }
            return result;
        }
    }

    /**
     * Works in two phases. Under the lock it builds changed Counters copies for accounts whose
     * inbox count differs, skipping keys that are not in the map and accounts without counters. It
     * then stores each copy through storeCounters, which locks again and rewrites the file.
     * Example: stored 4 and map value 6 give a copy with 6; map value 4 gives no change.
     */
    public void updateInboxCounters(Map<AccountKey, Integer> unreadCountersByUserIds) {
        Map<AccountKey, Counters> changed = new HashMap<>(unreadCountersByUserIds.size());

        synchronized (mAccounts) {
            for (AccountInfo ac : mAccounts) {
                AccountKey userId = ac.getAccountKey();
                Integer newInboxUnreadCount = unreadCountersByUserIds.get(userId);
                if (newInboxUnreadCount == null || ac.counters == null) {
                    continue;
                }

                if (ac.counters.inboxUnreadCount != newInboxUnreadCount) {
                    Counters counters = Counters.copyWithNewInboxUnreadCount(ac.counters, newInboxUnreadCount);
                    changed.put(userId, counters);
                }
            }
        }

        // The broadcast below is sent even when no counters changed.
        for (AccountKey userId : (Set<AccountKey>) changed.keySet()) {
            Counters newCounters = changed.get(userId);
            if (newCounters == null) {
                continue;
            }

            storeCounters(userId, newCounters);
        }

        //let know about changes.
        broadcaster.sendInboxCountersUpdated();
    }

    /**
     * First entry in list order, or null when the list is empty. It takes no lock itself; its
     * callers here run during construction or already hold mAccounts.
     */
    public AccountKey getFallbackAccountKey() {
        return Utils.Collections.isEmpty(mAccounts) ? null : mAccounts.get(0).getAccountKey();
    }

    /**
     * Removes the first entry with this key and saves its e-mail and domain as the last login,
     * which getLastEmail and getLastBaseUrl then return. A current key moves to the new first
     * entry, or to null when none is left. The files are erased and the list saved even when the
     * key was not found.
     */
    public void removeAccount(final AccountKey accountKey) {
        synchronized (mAccounts) {
            for (int i = 0; i < mAccounts.size(); ++i) {
                AccountInfo acc = mAccounts.get(i);
                if (acc.getAccountKey().equals(accountKey)) {
                    mAccounts.remove(i);
                    if(acc.profile != null) {
                        pm.setUserLogin(acc.profile.eMail);
                        pm.setUserBaseDomain(AccountKeyExtKt.domain(acc.getAccountKey()));
                    }
                    break;
                }
            }

            if (accountKey.equals(getCurrentAccountKey())) {
                setCurrentAccountKey(getFallbackAccountKey());
            }

            dirManagerTemp.eraseData(dirManagerTemp.getProfileDir(accountKey));
            dirManagerTemp.eraseData(dirManagerTemp.getCountersDir(accountKey));
            pm.saveAccounts(mAccounts);
        }
    }
}

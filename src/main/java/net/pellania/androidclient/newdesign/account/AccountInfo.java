/*
 * Holds mutable per-account state, such as the profile, service-desk reply, person cookie,
 * counters and sync and cache timestamps. All of it sits in public fields that other code reads
 * and writes directly; only the AccountKey is fixed.
 */
package net.pellania.androidclient.newdesign.account;

import java.util.ArrayList;

import net.pellania.androidclient.data.Counters;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.service.ServiceDeskReply;
import net.pellania.androidclient.service.SessionNotification;
import net.pellania.common.core.account.AccountKey;

public class AccountInfo
{
    public String serviceDeskKey;
    public String cacheStamp;
    public Profile profile;
    public int region;
    public ServiceDeskReply sdReply;
    public String personCookieName;
    public String personCookie;
    public Counters counters;
    public long lastSuccessfulSync;
    public long lastAnnouncementsRequest;
    public long resetCacheVersion;
    public ArrayList<SessionNotification> sessionNotifications;
    public long cachePatchCheckedTimestamp;
    public boolean isAuthorized;

    /**
     * Final and set only in the constructor, so the key identifying this state cannot change after
     * creation.
     */
    private final AccountKey accountKey;

    public AccountKey getAccountKey()
    {
        return accountKey;
    }

    /**
     * Starts serviceDeskKey at "0", cacheStamp at "-1", the patch-check timestamp at 0 and
     * isAuthorized at true. Every other field keeps Java's default (null, 0 or false) until
     * assigned.
     */
    public AccountInfo(AccountKey accountKey) {
        this.accountKey = accountKey;
        serviceDeskKey = String.valueOf(0);
        cacheStamp = String.valueOf(-1);
        cachePatchCheckedTimestamp=0;
        isAuthorized = true;
    }
}

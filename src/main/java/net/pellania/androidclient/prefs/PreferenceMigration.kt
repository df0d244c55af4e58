/*
 * Migrates stored preferences to the version 2 layout and to encrypted storage. migrate() first
 * encrypts the data, then runs toVersion2 if needed, then calls itself again so the check is
 * repeated. It returns once the version is 2 and migratedToEncrypted reports true. toVersion2
 * reads the old per-field maps keyed by user id and moves the data to three places: auth cookies
 * go to the domain cookie store, each account becomes one AccountInfo, and profile files move to
 * directories keyed by the account key.
 */
package net.pellania.androidclient.prefs

import com.fasterxml.jackson.core.JsonFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.AccountInfo
import net.pellania.androidclient.newdesign.account.DirManagerSimple
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.prefs.accessobjects.PrefUtils
import net.pellania.androidclient.service.ServiceDeskReply
import net.pellania.androidclient.service.SessionNotification
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.core.account.AccountKey

import okhttp3.Cookie

object PreferenceMigration {

    private const val TAG = "PreferenceMigration"

    /**
     * This is the target version. Each step raises prefsManager.version until it reaches this
     * value.
     */
    private const val MIGRATE_TO_VERSION = 2

    fun isMigrationRequired(prefsManager: PrefsManager): Boolean {
        // Migration is needed when either condition holds: the version is below 2, or the data is
        // not yet encrypted.
        return prefsManager.version < MIGRATE_TO_VERSION || !prefsManager.migratedToEncrypted()
    }

    @JvmStatic
    fun migrate(ac: AccountController, prefsManager: PrefsManager, cookieStore: DomainCookieStore, jsonFactory: JsonFactory,
                dirManagerSimple: DirManagerSimple, dirManagerTemp: DirManagerTemp) {

        if (!isMigrationRequired(prefsManager)) {
            _L.d(TAG, "migrate. Migration is not required. Version: %s", MIGRATE_TO_VERSION)
            return
        }

        // Encryption runs first on every pass, before the version step reads the old maps.
        toEncrypted(prefsManager)

        if (prefsManager.version < 2) {
            toVersion2(ac, prefsManager, jsonFactory, cookieStore, dirManagerSimple, dirManagerTemp)
        }

        // The recursive call repeats the check and stops once both conditions are satisfied.
        migrate(ac, prefsManager, cookieStore, jsonFactory, dirManagerSimple, dirManagerTemp)
    }

    private fun toVersion2(ac: AccountController, prefsManager: PrefsManager, jsonFactory: JsonFactory,
                           cookieStore: DomainCookieStore, dirManagerSimple: DirManagerSimple, dirManagerTemp: DirManagerTemp) {

        _L.d(TAG, "toVersion2: start")

        val personCookies = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.personCookies)
        val personCookieNames = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.personCookieNames)
        val regions = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.regions)
        val lastResetCacheVersions = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.resetCacheVersions)
        val serviceDeskKeys = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.serviceDeskKeys)
        val apiUrls = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.baseUrls)
        val sdReplies = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.sdReply)
        val sessionNotifications = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.sessionNotifications)
        val isAuthorized = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.isAuthorized)
        val authCookies = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.authCookies)
        val cachePatchTimestamps = PrefUtils.parsePreferenceStringAsMap(jsonFactory, prefsManager.cachePatchTimestamps)

        val currentUserId = prefsManager.currentUserId

        // The account list is the set of keys in the person cookie map. An id found only in the
        // other maps is not migrated.
        val accountIds = personCookies?.keys?.toList()

        // With no accounts, or no auth cookies (next check), the version is still marked 2. No
        // accounts, cookies or profiles are written in that case.
        if (accountIds.isNullOrEmpty()) {
            _L.d(TAG, "toVersion2: skipped (1)")
            prefsManager.version = 2
            return
        }

        if (authCookies == null || authCookies.isEmpty()) {
            _L.d(TAG, "toVersion2: skipped (2)")
            prefsManager.version = 2
            return
        }

        // save auth cookies
        val authDomainToId = mutableMapOf<String, MutableList<Int>>()
        // Groups account ids by API host. For example, accounts 5 and 7 on the same host produce
        // one entry holding [5, 7].
        for (accountId in accountIds) {
            val domain = getBaseDomain(apiUrls, accountId)
            authDomainToId.getOrPut(domain) { mutableListOf() }.add(accountId)
        }

        for ((domain, ids) in authDomainToId) {
            // Only one auth cookie is stored per domain. The current user's cookie wins if that
            // user is on this domain; otherwise the cookie of the first id in the list is used.
            val id = when {
                currentUserId != 0 && ids.contains(currentUserId) -> currentUserId
                ids.isNotEmpty() -> ids.first()
                else -> -1
            }

            if (id != -1) {
                val cookieValue = authCookies[id]
                if (cookieValue != null) {
                    val cookies: MutableList<Cookie> = mutableListOf()
                    // The cookie is scoped to the whole domain with path "/", so it applies to
                    // every path on that host.
                    val cookie: Cookie = Cookie.Builder()
                            .name(".pyrusauth")
                            .value(cookieValue)
                            .domain(domain)
                            .path("/")
                            .expiresAt(253402300799999L)
                            .build()
                    cookies.add(cookie)

                    cookieStore.update(domain, cookies)
                }
            }
        }

        // A current user id of 0 means none is set, so no current account key is written.
        if (currentUserId != 0) {
            val apiUrl = getBaseDomain(apiUrls, currentUserId)
            prefsManager.currentAccountKey = AccountKey(currentUserId, apiUrl)
        }

        // migrate 'info'
        val accounts: MutableList<AccountInfo> = mutableListOf()
        for (accountId in accountIds) {
            val domain = getBaseDomain(apiUrls, accountId)
            val key = AccountKey(accountId, domain)

            // copy old settings to new one
            val personCookie: String? = personCookies?.get(accountId)
            val personCookieName: String? = personCookieNames?.get(accountId)
            // Missing or unparsable numeric values default to 0.
            val region: Int = regions?.get(accountId)?.toIntOrNull() ?: 0
            val serviceDeskKey: String? = serviceDeskKeys?.get(accountId)
            val resetCacheVersion: Long = lastResetCacheVersions?.get(accountId)?.toLongOrNull() ?: 0
            val cachePatchTimestamp: Long = cachePatchTimestamps?.get(accountId)?.toLongOrNull() ?: 0
            // A missing value defaults to true. A present value is true only for "true" in any
            // letter case; for example, "yes" gives false.
            val isAuth: Boolean = isAuthorized?.get(accountId)?.toBoolean() ?: true

            // Malformed reply JSON makes Gson throw a RuntimeException. The catch turns that into
            // null, so one bad entry does not stop the migration.
            val reply: ServiceDeskReply? = try {
                val replyStr = sdReplies?.get(accountId)
                if (replyStr != null) Gson().fromJson(replyStr, ServiceDeskReply::class.java) else null
            } catch (ex: RuntimeException) {
                //ignore
                null
            }

            val sessionNotifList: ArrayList<SessionNotification>? = try {
                val notifStr =  sessionNotifications?.get(accountId)
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // SessionNotification objects and not untyped maps.
                if (notifStr != null) Gson().fromJson(notifStr, object : TypeToken<ArrayList<SessionNotification>>() {}.type) else null
            } catch (ex: RuntimeException) {
                //ignore
                null
            }

            val accountModel = AccountInfo(key)
            // The sync time is not copied from the old data and starts at 0.
            accountModel.lastSuccessfulSync = 0
            accountModel.personCookie = personCookie
            accountModel.personCookieName = personCookieName
            accountModel.region = region
            accountModel.serviceDeskKey = serviceDeskKey
            accountModel.resetCacheVersion = resetCacheVersion
            accountModel.cachePatchCheckedTimestamp = cachePatchTimestamp
            accountModel.sdReply = reply
            accountModel.sessionNotifications = sessionNotifList
            accountModel.isAuthorized = isAuth

            accounts.add(accountModel)
        }
        // All accounts are saved together before any profile files are moved.
        prefsManager.saveAccounts(accounts)

        // migrate users
        for (accountModel in accounts) {
            // Reads the profile from the old directory, which is keyed by user id alone, and
            // writes it to the new directory, which is keyed by the full account key. Accounts
            // without an old profile are skipped.
            val profile = dirManagerSimple.readDataFromFile(dirManagerTemp.getOldProfileDir(accountModel.accountKey.userId), Profile::class.java)
            if (profile != null) {
                dirManagerSimple.writeDataToDir(profile, dirManagerTemp.getProfileDir(accountModel.accountKey))
            }
        }

        // The version is set only after cookies, accounts and profiles have been written. After
        // that, the account controller is initialised.
        prefsManager.version = 2

        ac.init()
    }

    private fun getBaseDomain(apiUrls: Map<Int, String>?, accountId: Int): String {
        return apiUrls?.get(accountId)?.removePrefix("https://")?.removePrefix("http://") ?: "service.example"
    }

    /**
     * Stores data in encrypted form.
     */
    private fun toEncrypted(prefsManager: PrefsManager) {
        prefsManager.encryptData()
    }
}

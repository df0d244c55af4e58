/*
 * Keeps cookies in memory grouped by top-level domain and then by cookie name, and mirrors them to
 * preferences as JSON. Every public call holds the instance lock and first loads the saved set
 * once through checkInitialized. Each change is then written back in full by saveCookies. Person
 * cookies are never stored here, and the ".pyrusreg" cookie is stored but never returned by get.
 */
package net.pellania.androidclient.service.cookies

import net.pellania.androidclient.common._L
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.cookie.getTopLevelDomain
import net.pellania.contract.ContractUtils
import net.pellania.entities.CookieEntity
import net.pellania.entities.CookiesEntity
import okhttp3.Cookie

class DomainCookieStoreImpl(
    private val pm: PreferencesManager
) : DomainCookieStore {

    companion object {
        private const val NON_VALID_EXPIRES_AT = -1L
        private const val TAG = "DomainCookieStoreImpl"
    }

    /**
     * Set once the saved cookies have been loaded. After that, reads and writes use only the
     * in-memory map.
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * Keyed by top-level domain and then by cookie name, so a new cookie with the same name
     * replaces the old one.
     */
    private val cookies: HashMap<String, HashMap<String, Cookie>> = hashMapOf()

    override fun update(domain: String, setCookies: List<Cookie>) {
        synchronized(this) {
            // An empty list returns at once, so there is no lazy load and no rewrite of the
            // preferences.
            if (setCookies.isEmpty()) return
            checkInitialized()
            val topLevelDomain = domain.getTopLevelDomain() ?: return
            // Cookies whose own top-level domain differs from the account's are ignored. Names
            // starting with ".pyrusperson" are skipped because the person store keeps them.
            setCookies.forEach { cookie ->
                if (cookie.name.startsWith(".pyrusperson")) return@forEach
                val cookieDomain = cookie.domain.getTopLevelDomain()
                if (cookieDomain == topLevelDomain) {
                    val cookieCollection = cookies.getOrPut(cookieDomain) { hashMapOf() }
                    // A cookie that arrives already expired deletes any stored cookie of that name
                    // instead of being stored.
                    if (cookie.expiresAt < System.currentTimeMillis()) {
                        cookieCollection.remove(cookie.name)
                    } else {
                        cookieCollection[cookie.name] = cookie
                    }
                }
            }
            saveCookies()
        }
    }

    override fun get(domain: String): List<Cookie> {
        synchronized(this) {
            val topLevelDomain = domain.getTopLevelDomain() ?: return emptyList()
            checkInitialized()
            val cookieCollection = cookies[topLevelDomain] ?: return emptyList()
            val now = System.currentTimeMillis()
            // Expired cookies stay in the map and are only filtered out here; they are dropped
            // from storage at the next save.
            return cookieCollection.values
                .filterNot { cookie -> cookie.name == ".pyrusreg" || cookie.expiresAt < now }
                .toList()
        }
    }

    override fun removeCookies(domain: String, onlyCluster: Boolean) {
        synchronized(this) {
            _L.i(TAG, "removeCookies, domain: $domain, onlyCluster: $onlyCluster")
            checkInitialized()
            val topDomain = domain.getTopLevelDomain() ?: return
            // For a cluster removal only the auth, person and org cookies of that cluster are
            // deleted. Any other request clears the whole top-level domain.
            if (onlyCluster && topDomain == "zenviren.com") {
                // "cluster.zenviren.com" gives cluster "cluster"; bare "zenviren.com" gives null, which
                // matches only cookies that have no cluster suffix.
                val cluster = if (domain == "zenviren.com") null else domain.split(".").firstOrNull()
                val cookieCollection = cookies.getOrPut(topDomain) { hashMapOf() }
                val cookiesToDelete = listOf(".pyrusauth", ".pyrusperson", ".pyrusorg")

                cookieCollection.values.toList().forEach { cookie ->
                    val cookieName = cookie.name
                    for (deletedCookieName in cookiesToDelete) {
                        if (cookieName.startsWith(deletedCookieName)) {
                            // ".pyrusauth.cl1" splits into "", "pyrusauth" and "cl1", so its
                            // cluster is "cl1". ".pyrusauth" splits into two parts, so its cluster
                            // is null.
                            val cookieCluster = cookieName.split(".").takeIf { it.size == 3 }?.lastOrNull()
                            if (cluster == null && cookieCluster == null) {
                                //cookie is without cluster
                                cookieCollection.remove(cookieName)
                            } else if (cluster == cookieCluster) {
                                cookieCollection.remove(cookieName)
                            }
                            // Once a name matches a prefix, it is not tested against the remaining
                            // prefixes.
                            break
                        }
                    }
                }
            } else {
                // Outside a zenviren.com cluster removal, every cookie for the top-level domain is
                // dropped.
                cookies.remove(topDomain)
            }
            saveCookies()
        }
    }

    /**
     * This must run under the instance lock. Saved entries that have no top-level domain are
     * skipped. Entries with the same domain and name overwrite each other, so the last one wins.
     */
    private fun checkInitialized() {
        if (!initialized) {
            val serialized = pm.getCookies()
            val entity = serialized?.let { json -> ContractUtils.parseCookiesEntity(json) }
            entity?.cookies?.forEach { cookieEntity ->
                val domain = cookieEntity.domain.getTopLevelDomain() ?: return@forEach
                val cookieCollection = cookies.getOrPut(domain) { hashMapOf() }
                cookieCollection[cookieEntity.name] = cookieEntity.toOkHttpCookie()
            }
            initialized = true
        }
    }

    private fun saveCookies() {
        var persistedCookies = cookies.values.flatMap { collection -> collection.values }
        // Only persistent cookies that are not yet expired are written, so session cookies live
        // only until the process ends.
        persistedCookies = persistedCookies.filter { it.persistent && it.expiresAt >= System.currentTimeMillis() }
        val entities = persistedCookies.map { it.toCookieEntity() }
        val serialized = with(ContractUtils) { CookiesEntity(entities).toJson() }
        pm.setCookies(serialized)
    }

    /**
     * A non-persistent cookie is saved with the -1 marker instead of its expiry time.
     */
    private fun Cookie.toCookieEntity() = CookieEntity(
        name = name,
        value = value,
        expiresAt = if (persistent) expiresAt else NON_VALID_EXPIRES_AT,
        domain = domain,
        path = path,
        secure = secure,
        httpOnly = httpOnly,
        hostOnly = hostOnly
    )

    private fun CookieEntity.toOkHttpCookie(): Cookie {
        val cookieBuilder = Cookie.Builder()
            .name(name)
            .value(value)
            .domain(domain)
            .path(path)
        if (secure) cookieBuilder.secure()
        if (httpOnly) cookieBuilder.httpOnly()
        // A host-only cookie is bound to exactly the domain set just above.
        if (hostOnly) cookieBuilder.hostOnlyDomain(domain)
        // The -1 marker leaves the expiry unset, so the cookie is rebuilt as a session cookie.
        if (expiresAt != NON_VALID_EXPIRES_AT) cookieBuilder.expiresAt(expiresAt)
        return cookieBuilder.build()
    }
}

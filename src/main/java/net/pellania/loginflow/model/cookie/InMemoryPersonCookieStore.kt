/*
 * Keeps, per top-level domain, the first response cookie whose name starts with the prefix, in
 * memory only. update is fed by responses and get by requests, and both paths drop a cookie that
 * has already expired.
 */
package net.pellania.loginflow.model.cookie

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject

import net.pellania.common.cookie.getTopLevelDomain
import net.pellania.common.dagger.FeatureScope

import okhttp3.Cookie

@FeatureScope
class InMemoryPersonCookieStore @Inject constructor() {

    private val cookies = ConcurrentHashMap<String, Cookie?>()

    fun update(domain: String, setCookies: List<Cookie>) {
        val personCookie = setCookies.firstOrNull { it.name.startsWith(".pyrusperson") }
        // Hosts for which getTopLevelDomain gives null are neither stored nor cleared.
        val topLevelDomain = domain.getTopLevelDomain() ?: return
        // When a response does not set such a cookie, the stored one is left untouched.
        if (personCookie != null) {
            // An expiry at or before now acts as a deletion, so a server that resends the cookie
            // already expired clears it.
            if (personCookie.expiresAt <= System.currentTimeMillis()) {
                cookies.remove(topLevelDomain)
            } else {
                cookies[topLevelDomain] = personCookie
            }
        }
    }

    fun get(domain: String): Cookie? {
        val topLevelDomain = domain.getTopLevelDomain() ?: return null
        val cookie = cookies[topLevelDomain] ?: return null
        if (cookie.expiresAt <= System.currentTimeMillis()) {
            // The two-argument remove only deletes if the entry is still this same cookie, so a
            // newer one stored meanwhile by update survives.
            cookies.remove(topLevelDomain, cookie)
            return null
        }
        return cookie
    }
}

/*
 * Declares storing, reading and removing cookies keyed by a domain string.
 */
package net.pellania.common.cookie

import okhttp3.Cookie

interface DomainCookieStore {
    fun update(domain: String, setCookies: List<Cookie>)
    fun get(domain: String): List<Cookie>
    fun removeCookies(domain: String, onlyCluster: Boolean)
}

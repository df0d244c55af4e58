/*
 * Saves and restores the one person cookie per account through AccountController. On save it keeps
 * only the first ".pyrusperson" cookie, and on read it rebuilds a minimal cookie from the stored
 * name and value.
 */
package net.pellania.androidclient.service.cookies

import javax.inject.Inject
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.cookie.getTopLevelDomain
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.topLevelDomain
import net.pellania.common.dagger.AppScope
import okhttp3.Cookie

/** Save and load person cookie **/
@AppScope
class PersonCookieStore @Inject constructor(
    private val ac: AccountController
) {

    fun update(accountKey: AccountKey, setCookies: List<Cookie>) {
        val key = accountKey.topLevelDomain()
        val cookie = setCookies.firstOrNull { it.name.startsWith(".pyrusperson") }
        val cookieDomain = cookie?.domain?.getTopLevelDomain()
        // The save happens only when the person cookie's top-level domain equals the account's. A
        // cookie from another domain returns without saving.
        if (cookieDomain != key) return
        ac.savePersonCookie(accountKey, cookie)
    }

    fun get(accountKey: AccountKey): Cookie? {
        val key = accountKey.topLevelDomain()
        return ac.getPersonCookieValue(accountKey)?.let { value ->
            buildPersonCookie(
                value = value,
                name = ac.getPersonCookieName(accountKey),
                domain = key
            )
        }
    }

    /**
     * When no name was saved, ".pyrusperson" is used. Path, expiry and flags keep the builder
     * defaults, so the rebuilt cookie is a session cookie.
     */
    private fun buildPersonCookie(value: String, name: String?, domain: String) = Cookie.Builder()
        .name(name ?: ".pyrusperson")
        .value(value)
        .domain(domain)
        .build()
}

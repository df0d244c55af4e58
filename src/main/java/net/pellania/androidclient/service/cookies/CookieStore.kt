/*
 * Combines two stores into one cookie list per account: the account's single person cookie and the
 * cookies shared by its domain. Each update goes to both stores, each read merges them, and
 * removal only reaches the domain store.
 */
package net.pellania.androidclient.service.cookies

import javax.inject.Inject
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.domain
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.dagger.AppScope
import okhttp3.Cookie

@AppScope
class CookieStore @Inject constructor(
    private val personCookieStore: PersonCookieStore,
    private val domainCookieStore: DomainCookieStore
) {

    fun update(accountKey: AccountKey, cookies: List<Cookie>) {
        personCookieStore.update(accountKey, cookies)
        domainCookieStore.update(accountKey.domain(), cookies)
    }

    operator fun get(accountKey: AccountKey): List<Cookie> {
        val personCookie = personCookieStore.get(accountKey)
        val regCookies = domainCookieStore.get(accountKey.domain())
        // The person cookie is appended after the domain cookies, and without one the domain list
        // is returned unchanged.
        return if (personCookie != null) regCookies + personCookie
        else regCookies
    }

    fun remove(domain: String, onlyCluster: Boolean) {
        domainCookieStore.removeCookies(domain, onlyCluster)
    }
}

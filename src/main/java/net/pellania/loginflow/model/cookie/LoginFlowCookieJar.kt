/*
 * OkHttp cookie jar that merges two stores. The cookies from every response go to both the domain
 * store and the in-memory person store. Each request gets the domain cookies plus the person
 * cookie, but only when that cookie is present and not expired.
 */
package net.pellania.loginflow.model.cookie

import javax.inject.Inject

import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.dagger.FeatureScope

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

@FeatureScope
class LoginFlowCookieJar @Inject constructor(
    private val domainCookieStore: DomainCookieStore,
    private val personCookieStore: InMemoryPersonCookieStore
): CookieJar {
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val personCookie = personCookieStore.get(url.host)
        var allCookies = domainCookieStore.get(url.host)
        if (personCookie != null) {
            // The person cookie is appended after the domain cookies.
            allCookies = allCookies + personCookie
        }
        return allCookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        domainCookieStore.update(url.host, cookies)
        personCookieStore.update(url.host, cookies)
    }
}

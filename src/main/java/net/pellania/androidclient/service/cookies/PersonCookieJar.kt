/*
 * Serves as the OkHttp cookie jar for one account. Requests read from the shared CookieStore, and
 * responses write back into it.
 */
package net.pellania.androidclient.service.cookies

import javax.inject.Inject
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

@UserScope
class PersonCookieJar @Inject constructor(
    private val accountKey: AccountKey,
    private val cookieStore: CookieStore
) : CookieJar {

    /**
     * Only the account's cookies that match the request URL are sent with it.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore.get(accountKey).filter { it.matches(url) }

    /**
     * Every cookie in a response is passed on without filtering. The person and domain stores
     * decide what to keep.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore.update(accountKey, cookies)
    }
}

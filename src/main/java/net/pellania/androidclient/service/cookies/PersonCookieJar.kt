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
     * The URL is ignored: every request gets the account's cookies whatever its host.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore.get(accountKey)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore.update(accountKey, cookies)
    }
}

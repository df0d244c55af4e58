package net.pellania.androidclient.service.cookies

import android.webkit.CookieManager
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.common.core.account.domain

/**
 * Loads the account's merged cookies into the WebView cookie manager so pages share the session
 * used by the HTTP client.
 */
fun CookieManager.injectCookies(accountKey: AccountKey, cookieStore: CookieStore) {
    val cookies = cookieStore.get(accountKey)
    // For zenviren.com a leading dot scopes cookies to every subdomain; other accounts use their base
    // URL.
    val domain = accountKey.domain().let { od ->
        if (od == "zenviren.com") ".$od"
        else accountKey.baseUrl()
    }
    cookies.forEach { cookie ->
        setCookie(domain, "${cookie.name}=${cookie.value}")
    }
}

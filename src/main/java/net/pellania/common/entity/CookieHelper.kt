package net.pellania.common.entity

import okhttp3.Cookie

/**
 * A session cookie named [name] with [value], for [domain] and every path under it.
 */
fun wrapCookie(name: String, value: String, domain: String): Cookie =
    Cookie.Builder()
        .name(name)
        .value(value)
        .domain(domain.trimStart('.'))
        .path("/")
        .build()

/**
 * Finds the cookie named [name] in a Cookie header ("a=1; b=2"), such as a web view reports, and
 * gives it as a cookie for [domain]; null when the header is null or lacks it.
 */
fun extractCookie(cookieHeader: String?, name: String, domain: String): Cookie? {
    if (cookieHeader == null) return null
    return cookieHeader.split(';')
        .map { it.trim() }
        .firstOrNull { it.substringBefore('=') == name }
        ?.let { wrapCookie(name, it.substringAfter('=', ""), domain) }
}

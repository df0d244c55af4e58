package net.pellania.common

import android.net.Uri

/**
 * Keeps only the scheme and authority of the redirect URL; any scheme other than http becomes
 * https.
 */
fun getRedirectedBaseUrl(locationUrl: String?): String? {
    if (locationUrl == null) return null
    val uri = Uri.parse(locationUrl)
    val host = uri.authority
    return if (locationUrl.startsWith("http://")) {
        "http://$host"
    } else {
        "https://$host"
    }
}

/*
 * Groups shared server settings: API version, domain, client service path, cookie names, timeouts
 * and a file size cap, plus a user agent string built from device data.
 */
package net.pellania.androidclient

import android.os.Build

object ZenvirenConstants {
    const val ZENVIREN_API_VERSION = 91145
    const val ZENVIREN_DOMAIN = "zenviren.com"
    const val ZENVIREN_CLIENT_SUFFIX = "/ClientServiceV2.svc/"
    const val ZENVIREN_AUTH_COOKIE_NAME = ".pyrusauth"
    const val ZENVIREN_PERSON_COOKIE_NAME = ".pyrusperson"
    const val ZENVIREN_API_SIGN = "/s+yFKalFFxEQA=="
    const val ZENVIREN_EASYLOGIN_SIGNIN = "/signin/"
    const val RESET_CACHE_VERSION = 402260029L
    const val CLEAN_PREFS_VERSION = 402260029L

    const val RR_MESSAGE_PROGRESS = 100502

    const val SOCKET_TIMEOUT = 30000
    const val CONNECTION_TIMEOUT = 30000
    /**
     * 1024 * 1024 * 250 = 262,144,000 bytes, which is well within Int range.
     */
    const val MAX_FILE_SIZE = 1024 * 1024 * 250 // 250 MB

    val USER_AGENT: String

    /**
     * This runs once, when the object is first initialized. The const vals are inlined at compile
     * time, so reading them does not trigger it.
     */
    init {
        USER_AGENT = "ZenvirenClient/Android/${Build.MANUFACTURER}/${Build.MODEL}/Android API:${Build.VERSION.SDK_INT}/4.229.011"
    }
}

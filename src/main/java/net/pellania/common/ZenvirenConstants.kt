/*
 * Holds API, cookie, endpoint, size and timeout constants, plus a user agent string built from
 * device fields.
 */
package net.pellania.common

import android.os.Build

object ZenvirenConstants {

    const val ZENVIREN_API_VERSION = 91145
    const val ZENVIREN_API_SIGN = "YOUR_API_SIGN"

    const val RESET_CACHE_VERSION = 402340017L

    const val CLEAN_PREFS_VERSION = 402260029L

    const val ZENVIREN_AUTH_COOKIE_NAME = ".pyrusauth"
    const val ZENVIREN_PERSON_COOKIE_NAME = ".pyrusperson"
    const val ZENVIREN_ORG_COOKIE_NAME = ".pyrusorg"

    const val ZENVIREN_CLIENT_SUFFIX = "/ClientServiceV2.svc/"
    const val ZENVIREN_BASE_URL = "https://service.example"
    const val ZENVIREN_DOMAIN = "service.example"
    const val ZENVIREN_DOMAIN_DEV = "dev.service.example"
    const val LOGIN_FLOW_BASE_URL = "https://accounts.service.example/"

    /**
     * 250 × 1024 × 1024 = 262,144,000 bytes.
     */
    const val MAX_FILE_SIZE = 250 * 1024 * 1024//Byte
    /**
     * 30 × 1000 = 30,000 ms, that is 30 seconds.
     */
    const val CONNECTION_TIMEOUT = 30 * 1000//Milliseconds
    const val SOCKET_TIMEOUT = 30 * 1000//Milliseconds

    /**
     * Evaluated once, when the object is first used, from the manufacturer, model and SDK level.
     */
    @JvmField
    val USER_AGENT = "ZenvirenClient/Android/${Build.MANUFACTURER}/${Build.MODEL}/Android API:${Build.VERSION.SDK_INT}/4.229.444"

    const val MAX_DATE = 253402300799999

    //Request codes
    const val RR_MESSAGE_PROGRESS = 100502
}

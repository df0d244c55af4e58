/*
 * Reads device, locale and app-state values for the SystemInfo contract from Android resources,
 * secure settings and the activity service. Almost every property is a getter that is recomputed
 * on each read, so its value follows configuration changes. Only clientType is computed once,
 * lazily. localeType is derived from locale, and isDualPane from isLarge and isLand, so changing
 * either of those inputs also changes the derived value.
 */
package net.pellania.androidclient.network.syncV2.rep

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics

import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.service.AppStateObserver
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ClientType
import net.pellania.contract.data.LocaleType
import net.pellania.resources.R

class SystemInfoImpl(
    private val appContext: Context,
    private val resources: Resources,
    private val appStateObserver: AppStateObserver
): SystemInfo {

    override val timeZoneSpan
        get() = TimeHelper.getTimeZoneOffsetMinutes()
    override val appVer: String
        get() = "4.234.029"
    override val appCode: Int
        get() = 402340029
    /**
     * Uses the locale code (1, 2 or 3) as an index into LocaleType.values(), so LocaleType needs
     * at least four constants in this order. For example, ru_RU reads values()[1].
     */
    override val localeType: LocaleType
        get() = LocaleType.values()[locale]
    override val appIsForeground: Boolean
        get() = appStateObserver.appIsForeground()

    override val deviceId: String
        get() = Settings.Secure.getString(
            appContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    // Index into LocaleType: 1 for ru_RU, 3 for en_GB, 2 otherwise
    override val locale: Int
        get() {
            val locale = resources.configuration.locale
            return when {
                locale.toString() == "ru_RU" -> {
                    1
                }
                // Unlike the exact ru_RU match, contains also accepts strings that extend en_GB,
                // such as one with a script suffix.
                locale.toString().contains("en_GB") -> {
                    3
                }
                else -> {
                    2
                }
            }
        }
    override val isLand: Boolean
        get() = resources.getBoolean(R.bool.LAND)
    override val isLarge: Boolean
        get() = ResourceUtils.isTablet()
    override val clientType by lazy {
        // The subject is the constant "fcm", so this always resolves to ClientType.Android6FCM.
        when ("fcm") {
            "fcm" -> ClientType.Android6FCM
            "hms" -> ClientType.AndroidHMS
            else -> ClientType.Undefined
        }
    }
    override val isDualPane: Boolean
        get() = isLarge && isLand

    override val displayMetrics
        get() = resources.displayMetrics

    override val deviceMemoryClass: Long
        get() {
            // If the service lookup returns null, the result is 0. Otherwise it is the per-app
            // heap limit in megabytes.
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return am?.memoryClass?.toLong() ?: 0
        }
    override val deviceRamMb: Long
        get() {
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memInfo = ActivityManager.MemoryInfo()
            am?.getMemoryInfo(memInfo)
            // If the service is null, memInfo keeps its default totalMem of 0, so the result is 0.
            // Otherwise bytes are converted to mebibytes, e.g. 4294967296 / 1024 / 1024 = 4096.
            return memInfo.totalMem / 1024 / 1024
        }
}

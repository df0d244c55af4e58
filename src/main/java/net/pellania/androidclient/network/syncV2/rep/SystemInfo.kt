/*
 * Contract for device and app facts: client type, app version and code, foreground state, time
 * zone offset, device id, locale, memory size and screen layout flags.
 */
package net.pellania.androidclient.network.syncV2.rep

import android.util.DisplayMetrics
import net.pellania.common.ClientType
import net.pellania.contract.data.LocaleType

interface SystemInfo {
    val clientType: ClientType
    val appCode: Int
    val appVer: String
    val appIsForeground: Boolean
    val timeZoneSpan: Int
    val deviceId: String
    val displayMetrics: DisplayMetrics?
    val deviceMemoryClass: Long
    val deviceRamMb: Long
    val localeType: LocaleType
    val locale: Int

    val isDualPane: Boolean
    val isLand: Boolean
    val isLarge: Boolean
}

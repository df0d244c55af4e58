/*
 * Writes startup diagnostics to the debug log: app version, display metrics, orientation and heap
 * use.
 */
package net.pellania.androidclient.helpers

import net.pellania.androidclient.common._L
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

private const val TAG = "LogHelper"

object LogHelper {

    @JvmStatic
    fun logMemoryInfo(systemInfo: SystemInfo) {
        writeMem("P.onCreate", systemInfo)
    }

    @JvmStatic
    fun writeTTX(systemInfo: SystemInfo) {
        _L.D(TAG, "P", "Tasklane %s(%d)", systemInfo.appVer, systemInfo.appCode)
        _L.D(TAG, "P", "DisplayMetrics: %s", systemInfo.displayMetrics)
        _L.D(TAG, "P", "isLand: %b, isDualPane: %b", systemInfo.isLand, systemInfo.isDualPane)
    }

    @JvmStatic
    fun writeMem(info: String, systemInfo: SystemInfo) {
        val runtime = Runtime.getRuntime()

        // Used heap is total minus free, converted to MB by dividing bytes by 1024 twice, so
        // 50331648 bytes print as 48.00.
        _L.d(TAG, "$info MemoryInfo, total RAM: %sMb,  used/total: %.2fMb / %.2fMb", systemInfo.deviceRamMb, (runtime.totalMemory() - runtime.freeMemory()) / 1024f / 1024f, runtime.maxMemory() / 1024f / 1024f)
    }
}

/*
 * Holds eight text sizes keyed by device type and orientation, and picks one at composition time
 * from LocalIsPortrait and LocalDeviceType. The constructor defaults chain, so only the common
 * portrait size is required. Each landscape size falls back to its own portrait size, and each
 * other portrait size falls back to the common phone one.
 */
package net.pellania.loginflow.common.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import net.pellania.view_compose.compose.DeviceType
import net.pellania.view_compose.compose.LocalDeviceType
import net.pellania.view_compose.compose.LocalIsPortrait

internal open class TextSize(
    private val commonPhonePortrait: TextUnit,
    private val commonPhoneLandscape: TextUnit = commonPhonePortrait,
    private val smallPhonePortrait: TextUnit = commonPhonePortrait,
    private val smallPhoneLandscape: TextUnit = smallPhonePortrait,
    private val smallestPhonePortrait: TextUnit = commonPhonePortrait,
    private val smallestPhoneLandscape: TextUnit = smallestPhonePortrait,
    private val tabletPortrait: TextUnit = commonPhonePortrait,
    private val tabletLandscape: TextUnit = tabletPortrait,
) {
    @Composable
    fun get(): TextUnit {
        val isPortrait = LocalIsPortrait.current
        // Orientation is decided first, then device type; any type other than the three named ones
        // gets the common phone size.
        return when {
            isPortrait -> when (LocalDeviceType.current) {
                DeviceType.SMALL_PHONE -> smallPhonePortrait
                DeviceType.SMALLEST_PHONE -> smallestPhonePortrait
                DeviceType.TABLET -> tabletPortrait
                else -> commonPhonePortrait
            }
            else -> when (LocalDeviceType.current) {
                DeviceType.SMALL_PHONE -> smallPhoneLandscape
                DeviceType.SMALLEST_PHONE -> smallestPhoneLandscape
                DeviceType.TABLET -> tabletLandscape
                else -> commonPhoneLandscape
            }
        }
    }
}

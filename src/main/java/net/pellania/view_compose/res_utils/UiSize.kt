package net.pellania.view_compose.res_utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import net.pellania.view_compose.compose.DeviceType
import net.pellania.view_compose.compose.localDeviceType

/**
 * One size for each device type; a tablet takes the usual phone's size unless given its own.
 */
class UiSize(
    private val usualPhone: Dp,
    private val smallPhone: Dp,
    private val smallestPhone: Dp,
    private val tablet: Dp = usualPhone,
) {

    /** The size for the device type that the theme provides. */
    @Composable
    fun get(): Dp = when (localDeviceType.current) {
        DeviceType.USUAL_PHONE -> usualPhone
        DeviceType.SMALL_PHONE -> smallPhone
        DeviceType.SMALLEST_PHONE -> smallestPhone
        DeviceType.TABLET -> tablet
    }
}

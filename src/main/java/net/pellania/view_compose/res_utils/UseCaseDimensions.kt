/*
 * Scales spacing and size values in dp to the current device class so that layouts shrink on small
 * phones and grow on tablets. Each adapt property getter builds a UiSize with one value per device
 * class and calls get() on it. The functions instead branch on localDeviceType.current themselves.
 * Every getter and function is @Composable, so it can only be read inside composition, and the
 * value is recomputed on each read.
 */
package net.pellania.view_compose.res_utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.compose.DeviceType
import net.pellania.view_compose.compose.localDeviceType

/**
 * Fixed width that no device class changes.
 */
val maxContentWidth = 380.dp

/////////// paddings

val adaptSiblingsPadding: Dp
    @Composable get() = UiSize(usualPhone = 16.dp, smallPhone = 12.dp, smallestPhone = 8.dp, tablet = 16.dp).get()

val adaptSiblingsBigPadding: Dp
    @Composable get() = UiSize(usualPhone = 24.dp, smallPhone = 16.dp, smallestPhone = 8.dp, tablet = 24.dp).get()

val adaptHeadPadding: Dp
    @Composable get() = UiSize(usualPhone = 40.dp, smallPhone = 24.dp, smallestPhone = 16.dp, tablet = 82.dp).get()

val adaptFooterPadding: Dp
    @Composable get() = UiSize(usualPhone = 36.dp, smallPhone = 24.dp, smallestPhone = 16.dp, tablet = 48.dp).get()

/////////// sizes

val adaptButtonHeight: Dp
    /**
     * No tablet value is passed here, so the tablet result depends on UiSize.
     */
    @Composable get() = UiSize(usualPhone = 48.dp, smallPhone = 44.dp, smallestPhone = 40.dp).get()

val adaptSpace4: Dp
    @Composable get() = UiSize(usualPhone = 4.dp, smallPhone = 2.dp, smallestPhone = 2.dp).get()

val adaptSpace8: Dp
    @Composable get() = UiSize(usualPhone = 8.dp, smallPhone = 4.dp, smallestPhone = 2.dp).get()

val adaptSpace12: Dp
    @Composable get() = UiSize(usualPhone = 12.dp, smallPhone = 8.dp, smallestPhone = 4.dp).get()

val adaptSpace16: Dp
    @Composable get() = UiSize(usualPhone = 16.dp, smallPhone = 8.dp, smallestPhone = 4.dp).get()

val adaptSpace24: Dp
    @Composable get() = UiSize(usualPhone = 24.dp, smallPhone = 12.dp, smallestPhone = 8.dp).get()

val adaptSpace32: Dp
    @Composable get() = UiSize(usualPhone = 32.dp, smallPhone = 16.dp, smallestPhone = 8.dp).get()

val adaptSpace40: Dp
    @Composable get() = UiSize(usualPhone = 40.dp, smallPhone = 24.dp, smallestPhone = 16.dp).get()

val adaptSpace48: Dp
    @Composable get() = UiSize(usualPhone = 48.dp, smallPhone = 24.dp, smallestPhone = 12.dp).get()

@Composable
fun adaptHard(def: Dp): Dp = when(localDeviceType.current) {
    DeviceType.SMALLEST_PHONE -> 4.dp
    DeviceType.SMALL_PHONE -> 4.dp
    DeviceType.USUAL_PHONE -> def
    DeviceType.TABLET -> def
}

@Composable
fun isSmallScreen(): Boolean = when(localDeviceType.current) {
    DeviceType.SMALLEST_PHONE -> true
    DeviceType.SMALL_PHONE -> true
    DeviceType.USUAL_PHONE -> false
    DeviceType.TABLET -> false
}

@Composable
fun getAdaptScale(): Float = when(localDeviceType.current) {
    DeviceType.SMALLEST_PHONE -> 0.6f
    DeviceType.SMALL_PHONE -> 0.7f
    DeviceType.USUAL_PHONE -> 1f
    DeviceType.TABLET -> 1.2f
}

@Composable
fun adaptSoft(size: Dp) = (size.value * getAdaptScale()).dp

@Composable
@JvmName("adaptHeadPaddingOf")
fun getAdaptHeadPadding(): Dp = adaptHeadPadding

@Composable
@JvmName("adaptSiblingsPaddingOf")
fun getAdaptSiblingsPadding(): Dp = adaptSiblingsPadding

@Composable
@JvmName("adaptSpace16Of")
fun getAdaptSpace16(): Dp = adaptSpace16

/** The receiver form of [adaptSoft]. */
@Composable
@JvmName("adaptSoftOf")
fun Dp.adaptSoft(): Dp = adaptSoft(this)

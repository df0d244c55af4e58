/*
 * Four device size classes: three phone sizes and a tablet.
 */
package net.pellania.view_compose.compose

enum class DeviceType {
    USUAL_PHONE,
    SMALL_PHONE,
    SMALLEST_PHONE,
    TABLET,
}

/*
 * Marker types a fragment implements to request a portrait lock.
 */
package net.pellania.common.orientation

sealed interface Orientation {

    interface Portrait : Orientation

    interface PhonePortrait : Orientation
}

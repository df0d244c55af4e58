/*
 * Enumerates client kinds, each carrying a fixed integer id.
 */
package net.pellania.common

enum class ClientType(val id: Int) {
    Undefined(0),
    Android6FCM(6),
    AndroidHMS(7);
}

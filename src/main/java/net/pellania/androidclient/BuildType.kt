/*
 * Two string constants, hms and fcm, naming build types.
 */
package net.pellania.androidclient

object BuildType {
    const val HMS = "hms"
    const val FCM = "fcm"
}

/*
 * Declares a contract for supplying one integer user id.
 */
package net.pellania.androidclient.network.syncV2.rep

interface UserIdProvider {
    val userId: Int
}

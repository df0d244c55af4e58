/*
 * Contract for the push token that goes into each sync request.
 */
package net.pellania.androidclient.network.syncV2.rep

interface PushTokenStore {
    var pushToken: String?
}

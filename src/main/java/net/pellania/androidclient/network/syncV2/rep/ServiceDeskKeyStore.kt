/*
 * Contract for reading and storing the account's service desk key.
 */
package net.pellania.androidclient.network.syncV2.rep

interface ServiceDeskKeyStore {
    var serviceDeskKey: String?
}

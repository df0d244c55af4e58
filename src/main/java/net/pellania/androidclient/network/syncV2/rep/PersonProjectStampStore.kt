/*
 * Contract for reading and writing the person-project stamp that RequestBuilder sends with
 * requests.
 */
package net.pellania.androidclient.network.syncV2.rep

interface PersonProjectStampStore {
    var personProjectStamp: String?
}

/*
 * Supplies fixed format version and API signature values to ClientPrefs.
 */
package net.pellania.androidclient.network.syncV2.rep

class ClientPrefsImpl : ClientPrefs() {

    override val formatVersion = 91145

    override val apiSign = "/s+yFKalFFhE"
}

/*
 * Integer constants for four edit modes, numbered 0 to 3.
 */
package net.pellania.androidclient.newdesign.contacts.roles

object EditState {
    const val STATE_BLOCK_ROLE = 0
    const val STATE_CREATE_ROLE = 1
    const val STATE_ADD_MEMBERS = 2
    const val STATE_RENAME = 3
}

/*
 * Contract that hands out new temporary ids for locally created tasks and notes.
 */
package net.pellania.androidclient.network.syncV2.rep

interface LocalIdProvider {
    fun getNewTempTaskId(): Long
    fun getNewTempNoteId(): Long
}

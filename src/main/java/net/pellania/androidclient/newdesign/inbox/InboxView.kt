/*
 * Contract the inbox presenter drives: counter refreshes and toolbar checked-state updates.
 */
package net.pellania.androidclient.newdesign.inbox

import net.pellania.androidclient.newdesign.arch.MvpContract

interface InboxView: MvpContract.View {

    fun updateFollowingCounters()

    fun updateToolbar(isSortChecked: Boolean, isPinChecked: Boolean)
}

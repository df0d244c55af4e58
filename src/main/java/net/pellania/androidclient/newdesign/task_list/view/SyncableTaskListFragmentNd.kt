package net.pellania.androidclient.newdesign.task_list.view

import net.pellania.androidclient.common._L
import net.pellania.androidclient.userComponent

/**
 * Task list whose content the sync keeps current (the inbox, its groups and form groups, pinned,
 * snoozed and scheduled tasks): each sync stores these lists, so entering the list or pulling it
 * down runs a sync, which also sends the pending local changes (reads, category changes) first.
 */
open class SyncableTaskListFragmentNd : TaskListFragment() {

    override fun onUserEnter() {
        super.onUserEnter()
        _L.d(TAG, "onUserEnter, starting sync")
        userComponent().syncRepository().startSync()
    }

    companion object {
        private const val TAG = "SyncableTaskListFragmentNd"
    }
}

package net.pellania.androidclient.newdesign.dashboard.main

import android.content.Intent
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter

/**
 * Helpers for passing dashboard filters through broadcast intents
 */
object DashboardBroadcastHelper {

    /**
     * Broadcast action: filters were applied
     */
    const val ACTION_FILTERS_APPLIED = "ACTION_FILTERS_APPLIED"

    /**
     * Broadcast action: filters were cleared
     */
    const val ACTION_FILTERS_CLEARED = "ACTION_FILTERS_CLEARED"

    /**
     * Intent extra key shared by packFilterList and unpackFilterList; both must use the same key.
     */
    private const val FILTER_LIST = "FILTER_LIST"

    /**
     * Puts filterList to intent extras
     */
    fun packFilterList(intent: Intent, filterList: ArrayList<Filter>) {
        intent.putParcelableArrayListExtra(FILTER_LIST, filterList)
    }

    /**
     * Returns filterList from intent extras, or an empty list if there is none
     */
    fun unpackFilterList(intent: Intent): List<Filter> =
        intent.getParcelableArrayListExtra(FILTER_LIST) ?: emptyList()
}

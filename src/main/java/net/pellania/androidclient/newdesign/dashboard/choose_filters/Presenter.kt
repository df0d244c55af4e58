/*
 * Declares the user actions the filter screen forwards to its presenter: close, apply, a filter
 * click and clear.
 */
package net.pellania.androidclient.newdesign.dashboard.choose_filters

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter

interface Presenter: MvpContract.Presenter<View> {
    fun onCloseTriggered()
    fun onApplyTriggered()
    fun onFilterClicked(filter: Filter)
    fun onClearFiltersTriggered()
}

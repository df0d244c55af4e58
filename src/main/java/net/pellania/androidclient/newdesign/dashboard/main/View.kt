/*
 * Defines what the dashboard presenter asks of its screen: title, loading state, loading a link or
 * restoring saved state, showing the result, opening filters and closing.
 */
package net.pellania.androidclient.newdesign.dashboard.main

import android.os.Bundle
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter

interface View : MvpContract.View {

    fun setTitle(title: String)

    fun showLoading()
    /**
     * DashboardPresenter passes true here when its filter list is not empty.
     */
    fun showDashboard(isFilterApplied: Boolean)
    fun prepareDashboard(dashboardLink: String)
    fun restoreDashboard(savedState: Bundle)

    fun goToFilters(formId: Int, uid: String, currentFilters: ArrayList<Filter>)
    fun close()
}

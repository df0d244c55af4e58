/*
 * Drives the dashboard screen. When the view is ready, it sets the title and then either builds a
 * dashboard link from the account base URL, the form id and the current filters, or restores saved
 * state. Filter broadcasts replace the stored filter list and rebuild the link without saved
 * state. The nested Factory lets ViewModelProvider create the presenter with its constructor
 * arguments.
 */
package net.pellania.androidclient.newdesign.dashboard.main

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.dashboard.filters.FilterHelper
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.resources.R

class DashboardPresenter(
    accountKey: AccountKey,
    private val formId: Int,
    private val formName: String?,
    broadcaster: Broadcaster
) : PresenterWithReceiver<View>(accountKey, broadcaster), Presenter {

    /**
     * Holds the current filters. onFiltersApplied replaces the whole list, it is copied before
     * being passed to the filter screen, and whether it is empty decides the flag given to
     * showDashboard.
     */
    private val filterList = ArrayList<Filter>()

    override fun onViewReady(view: View, savedState: Bundle?) {
        super.onViewReady(view)
        // When no form name was supplied, the title falls back to the no_results string.
        mView?.setTitle(formName ?: ResourceUtils.string(R.string.no_results))
        prepareDashboard(savedState)
    }

    override fun onDashboardReady() {
        mView?.showDashboard(filterList.isNotEmpty())
    }

    override fun onGoToFiltersTriggered() {
        // The filter screen gets a fresh copy, so changes there cannot touch filterList; new
        // filters come back only through the broadcasts handled in onIntentReceive.
        val filters = ArrayList<Filter>()
        filters.addAll(filterList)
        mView?.goToFilters(formId, uid, filters)
    }

    override fun onCloseTriggered() {
        mView?.close()
    }

    override fun onIntentReceive(intent: Intent) {
        // An intent is handled only if it has an action and Broadcaster.isIntendedRecipient
        // accepts it for this uid; any other action falls through the when and is ignored.
        if (intent.action != null && Broadcaster.isIntendedRecipient(intent, uid)) {
            when (intent.action) {
                "ACTION_FILTERS_APPLIED" -> {
                    onFiltersApplied(DashboardBroadcastHelper.unpackFilterList(intent))
                }
                "ACTION_FILTERS_CLEARED" -> {
                    // A cleared broadcast is treated as applying an empty list, so the dashboard
                    // reloads with no filters in the query.
                    onFiltersApplied(emptyList())
                }
            }
        }
    }

    /**
     * These are the same two action strings that the when in onIntentReceive handles.
     */
    override fun getIntentFilterActions() = arrayOf(
        "ACTION_FILTERS_APPLIED",
        "ACTION_FILTERS_CLEARED"
    )

    /**
     * The list is cleared before adding so earlier filters never linger. prepareDashboard is then
     * called without saved state, which forces a freshly built link.
     */
    private fun onFiltersApplied(currentFilters: List<Filter>) {
        filterList.clear()
        filterList.addAll(currentFilters)
        prepareDashboard()
    }

    /**
     * savedState defaults to null, so reloads after a filter change always rebuild the link; only
     * the first call from onViewReady can restore instead.
     */
    private fun prepareDashboard(savedState: Bundle? = null) {
        mView?.showLoading()
        if (savedState == null) {
            // The link is the account base URL, then the dashboard_url string formatted with
            // formId, then the query that FilterHelper builds from filterList.
            mView?.prepareDashboard(
                accountKey.baseUrl() + ResourceUtils.string(R.string.dashboard_url, formId) + FilterHelper.createFilterQuery(
                    filterList
                )
            )
        } else {
            mView?.restoreDashboard(savedState)
        }
    }

    class Factory(
        private val accountKey: AccountKey,
        private val formId: Int,
        private val formName: String?,
        private val broadcaster: Broadcaster
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that DashboardPresenter is assignable to gets a new presenter
            // built from the factory's stored arguments.
            if (modelClass.isAssignableFrom(DashboardPresenter::class.java)) {
                return DashboardPresenter(accountKey, formId, formName, broadcaster) as T
            } else {
                // Any other requested class throws rather than returning an object of the wrong
                // type.
                throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}

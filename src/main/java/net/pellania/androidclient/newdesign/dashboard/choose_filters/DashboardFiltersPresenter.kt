/*
 * Backs the dashboard filter screen. It builds the default filter list for a form and keeps a
 * working list the user edits. On apply, it sends the result as a broadcast. currentFilterList is
 * the list passed in, or a new one, and is edited in place. standardFilterList is used both to
 * reset the working list and to decide whether it still matches the defaults. The view receives
 * the list and the clear-button state on view ready and after each click or clear.
 */
package net.pellania.androidclient.newdesign.dashboard.choose_filters

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.dashboard.filters.FilterHelper
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.newdesign.dashboard.main.DashboardBroadcastHelper
import net.pellania.androidclient.service.CacheController

class DashboardFiltersPresenter(
    formId: Int,
    private val recipientUid: String,
    cacheController: CacheController,
    private val broadcaster: Broadcaster,
    private val currentFilterList: ArrayList<Filter> = ArrayList()
) : PresenterBase<View>(), Presenter {

    /**
     * Time period filters come first, then one approval step filter per workflow step; the list
     * stays empty when the form is not in the cache.
     */
    private val standardFilterList: ArrayList<Filter> = ArrayList()

    init {
        val form = cacheController.getForm(formId.toLong(), true)
        if (form != null) {
            standardFilterList.addAll(FilterHelper.createStandardTimePeriodFilterList())
            if (form.workflowSteps != null && form.workflowSteps.isNotEmpty()) {
                standardFilterList.addAll(FilterHelper.createStandardApprovalStepFilterList(form.workflowSteps))
            }
        }
        // A non-empty list passed in is kept as given; only an empty one is filled with the
        // defaults.
        if (currentFilterList.isEmpty()) {
            currentFilterList.addAll(standardFilterList)
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        mView?.submitFilterList(currentFilterList)
        // No animation for the initial state; later updates pass true.
        mView?.setClearFilterAllowed(
            !FilterHelper.isStandardFilterList(currentFilterList),
            false)
    }

    override fun onCloseTriggered() {
        mView?.close()
    }

    override fun onApplyTriggered() {
        val intent = Intent()
        // isStandardFilterList is also true for an empty list, so an empty list sends the cleared
        // action.
        if (FilterHelper.isStandardFilterList(currentFilterList)) {
            intent.action = "ACTION_FILTERS_CLEARED"
        } else {
            intent.action = "ACTION_FILTERS_APPLIED"
            // A separate list is packed, so the intent does not hold the presenter's working list.
            val listToBeSent = ArrayList<Filter>()
            listToBeSent.addAll(currentFilterList)
            DashboardBroadcastHelper.packFilterList(intent, listToBeSent)
        }
        Broadcaster.packRecipientUid(intent, recipientUid)
        broadcaster.send(intent)
        onCloseTriggered()
    }

    override fun onFilterClicked(filter: Filter) {
        // indexOf relies on equals; a filter that is not in the list is ignored.
        val index = currentFilterList.indexOf(filter)
        if (index == -1) return
        // An already selected single-variant filter is not changed by clicking it. Otherwise, for
        // that type, the clicked filter and any selected filter of the same type both go through
        // toggle(); other filters are toggled alone.
        if (filter.isSingleVariantType() && filter.isSelected) {
            return
        } else if (filter.isSingleVariantType()) {
            for (i in currentFilterList.indices) {
                val filterFromList = currentFilterList[i]
                if (filterFromList.type == filter.type && (filterFromList == filter || filterFromList.isSelected)) {
                    currentFilterList[i] = currentFilterList[i].toggle()
                }
            }
        } else {
            currentFilterList[index] = currentFilterList[index].toggle()
        }
        mView?.submitFilterList(currentFilterList)
        mView?.setClearFilterAllowed(
            !FilterHelper.isStandardFilterList(currentFilterList),
            true)
    }

    override fun onClearFiltersTriggered() {
        currentFilterList.clear()
        currentFilterList.addAll(standardFilterList) // to keep the standard order
        mView?.submitFilterList(currentFilterList)
        // Clear is disabled straight away because the list now equals the defaults.
        mView?.setClearFilterAllowed(false, true)
    }

    /**
     * Takes recipientUid before formId but passes them in the presenter's own order; any class not
     * assignable from the presenter raises UnsupportedOperationException.
     */
    class Factory(
        private val recipientUid: String,
        private val formId: Int,
        private val cacheController: CacheController,
        private val broadcaster: Broadcaster,
        private val currentFilterList: ArrayList<Filter> = ArrayList()
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(DashboardFiltersPresenter::class.java)) {
                DashboardFiltersPresenter(formId, recipientUid, cacheController, broadcaster, currentFilterList) as T
            } else {
                throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
            }
        }
    }
}

/*
 * Shows a mixed list of filters in a RecyclerView and picks a view holder for each item from the
 * ordinal of its Filter.Type. Time-period and approval-step rows get the matching click callback
 * from the constructor, and every other type is drawn as a header row. submitList replaces the
 * whole list and redraws every row.
 */
package net.pellania.androidclient.newdesign.dashboard.choose_filters

import android.view.ViewGroup
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.dashboard.filters.entities.ApprovalStepFilter
import net.pellania.androidclient.newdesign.dashboard.filters.entities.Filter
import net.pellania.androidclient.newdesign.dashboard.filters.entities.TimePeriodFilter
import net.pellania.androidclient.newdesign.dashboard.filters.view_holders.ApprovalStepViewHolder
import net.pellania.androidclient.newdesign.dashboard.filters.view_holders.HeaderViewHolder
import net.pellania.androidclient.newdesign.dashboard.filters.view_holders.TimePeriodViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder

class DashboardFiltersAdapter(
    private val doOnTimePeriodFilterClick: (TimePeriodFilter) -> Unit,
    private val doOnApprovalStepFilterClick: (ApprovalStepFilter) -> Unit
) : AdapterBaseNd<Filter>() {

    /**
     * viewType is the ordinal returned by getItemViewType, so the two must agree. Each cast widens
     * a typed holder to BaseViewHolder<Filter> without a check.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Filter> {
        return when (viewType) {
            Filter.Type.TIME_PERIOD.ordinal -> TimePeriodViewHolder(
                parent,
                doOnTimePeriodFilterClick
            ) as BaseViewHolder<Filter>
            Filter.Type.APPROVAL_STEP.ordinal -> ApprovalStepViewHolder(
                parent,
                doOnApprovalStepFilterClick
            ) as BaseViewHolder<Filter>
            else -> HeaderViewHolder(parent) as BaseViewHolder<Filter>
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    fun submitList(filterList: List<Filter>) {
        // No diffing is done, so every submission rebinds all rows, including when the list is
        // unchanged.
        items = filterList
        notifyDataSetChanged()
    }
}

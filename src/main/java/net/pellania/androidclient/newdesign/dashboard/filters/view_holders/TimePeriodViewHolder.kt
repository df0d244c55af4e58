/*
 * Shows one time period option as a radio-button row in the filter list. On each bind it sets the
 * button's state, the period name and a date string taken from the TimePeriodFilter. A tap on the
 * row is sent back through doOnClick with the bound entry, so the owner of the list decides which
 * period becomes selected.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhTimePeriodFilterBinding
import net.pellania.androidclient.newdesign.dashboard.filters.entities.TimePeriodFilter
import net.pellania.androidclient.ui.view.BaseViewHolder

internal class TimePeriodViewHolder(
    parent: ViewGroup,
    private val doOnClick: (TimePeriodFilter) -> Unit,
) : BaseViewHolder<TimePeriodFilter>(
    VhTimePeriodFilterBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false,
    ).root
) {
    private var radioButton: RadioButton = itemView.findViewById(R.id.vh_tpf_radiobutton)
    private var nameTv: TextView = itemView.findViewById(R.id.vh_tpf_name)
    private var timePeriodTv: TextView = itemView.findViewById(R.id.vh_tpf_time_period_tv)

    override fun bind(entry: TimePeriodFilter) {
        super.bind(entry)
        // The radio button reflects isSelected only; clearing other rows must come from rebinding
        // them with updated entries.
        radioButton.isChecked = entry.isSelected
        nameTv.text = entry.name
        // The date range text comes from the filter's own formatting.
        timePeriodTv.text = entry.createFullDateString()
        // The listener is reset per bind, so a reused view reports its current entry, never a
        // stale one.
        itemView.setOnClickListener { doOnClick(entry) }
    }
}

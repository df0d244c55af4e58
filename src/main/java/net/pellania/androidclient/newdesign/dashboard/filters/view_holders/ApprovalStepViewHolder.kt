/*
 * Shows one approval step as a checkable row in the filter list. Whenever the list binds an
 * ApprovalStepFilter, the row's checkbox and numbered label are refreshed from it. A tap on the
 * row is passed back through doOnClick, with the entry it currently shows.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhApprovalStepFilterBinding
import net.pellania.androidclient.newdesign.dashboard.filters.entities.ApprovalStepFilter
import net.pellania.androidclient.ui.view.BaseViewHolder

internal class ApprovalStepViewHolder(
    parent: ViewGroup,
    private val doOnClick: (ApprovalStepFilter) -> Unit
) : BaseViewHolder<ApprovalStepFilter>(
    VhApprovalStepFilterBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root,
) {
    private var checkBox: CheckBox = itemView.findViewById(R.id.vh_asf_checkbox)
    private var nameTv: TextView = itemView.findViewById(R.id.vh_asf_name_tv)

    override fun bind(entry: ApprovalStepFilter) {
        super.bind(entry)
        // The checkbox is never toggled here; its state only changes when a new entry with a
        // different isSelected is bound.
        checkBox.isChecked = entry.isSelected
        // Steps are shown one-based, so step 0 named "Review" reads "1. Review".
        nameTv.text = "${entry.step + 1}. ${entry.name}"
        // The listener is replaced on every bind, so a reused item view reports the entry it now
        // shows.
        itemView.setOnClickListener { doOnClick(entry) }
    }
}

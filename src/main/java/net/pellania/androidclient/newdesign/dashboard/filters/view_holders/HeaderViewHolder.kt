/*
 * Shows a section title row in the filter list, filled only from HeaderFilter.name. It has no
 * click handling, so headers do nothing when tapped.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhFilterHeaderBinding
import net.pellania.androidclient.newdesign.dashboard.filters.entities.HeaderFilter
import net.pellania.androidclient.ui.view.BaseViewHolder

internal class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder<HeaderFilter>(
    VhFilterHeaderBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root,
) {
    /**
     * The header layout is searched for the same id the approval step row uses, so it must define
     * vh_asf_name_tv.
     */
    private var nameTv: TextView = itemView.findViewById(R.id.vh_asf_name_tv)
    override fun bind(entry: HeaderFilter) {
        super.bind(entry)
        nameTv.text = entry.name
    }
}

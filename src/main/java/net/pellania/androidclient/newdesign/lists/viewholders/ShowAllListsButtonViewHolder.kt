/*
 * View holder for the show-all button row. It inflates item_nd_lists_button against the parent
 * without attaching it, and sends clicks anywhere on the row to the given listener. A null
 * listener leaves the row without a click handler.
 */
package net.pellania.androidclient.newdesign.lists.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.lists.entries.ListEntry
import net.pellania.androidclient.ui.view.BaseViewHolder

class ShowAllListsButtonViewHolder(parent: ViewGroup, listener: View.OnClickListener?) :
    BaseViewHolder<ListEntry>(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_nd_lists_button, parent, false)
    ) {

    init {
        itemView.setOnClickListener(listener)
    }
}

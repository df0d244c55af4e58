/*
 * Shows teammate rows and the add-more row in one RecyclerView list, and the given DiffUtil
 * callback computes the updates. getItemViewType returns the entry's EntryType ordinal.
 * onCreateViewHolder builds the matching holder from that int, and onBindViewHolder passes the
 * item to the holder's bind.
 */
package net.pellania.androidclient.common.add_teammates_list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import net.pellania.androidclient.databinding.AddMoreTeammatesVhLayoutBinding
import net.pellania.androidclient.databinding.TeammateVhLayoutBinding
import net.pellania.androidclient.ui.view.BaseViewHolder

class TeammatesAdapter(
    diffCallback: DiffUtil.ItemCallback<AddTeammatesContract.Entry>,
    private val doOnRemove: (AddTeammatesContract.TeammateEntry) -> Unit,
    private val doOnEdit: (AddTeammatesContract.TeammateEntry) -> Unit,
    private val doOnAdd: () -> Unit
) : ListAdapter<AddTeammatesContract.Entry, BaseViewHolder<AddTeammatesContract.Entry>>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AddTeammatesContract.Entry> {
        return when (viewType) {
            // Only TEAMMATE_ENTRY gets a teammate holder; every other view type falls to the
            // add-more holder.
            AddTeammatesContract.Entry.EntryType.TEAMMATE_ENTRY.ordinal -> {
                val binding = TeammateVhLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The unchecked cast lets both holders share one adapter type. It holds because
                // view type TEAMMATE_ENTRY comes only from entries whose type is TEAMMATE_ENTRY,
                // which must be TeammateEntry instances for bind.
                TeammateViewHolder(binding, doOnRemove, doOnEdit) as BaseViewHolder<AddTeammatesContract.Entry>
            }
            else -> {
                val binding = AddMoreTeammatesVhLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AddTeammateViewHolder(binding, this.doOnAdd) as BaseViewHolder<AddTeammatesContract.Entry>
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<AddTeammatesContract.Entry>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }
}

/*
 * Shows contact entries in a RecyclerView, with only person rows supported. Lists passed to
 * submitList go to an AsyncListDiffer, which computes the changes and notifies this adapter. Item
 * count, view types and binding all read the differ's current list, so they always agree with each
 * other.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer

import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.contacts_list_diff_utils.ContactsListDiffUtilsCallback
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.ItemClickListener

class PartnersAdapter(
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>? = null,
    private val imageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader,
) : AdapterBaseNd<AbstractContactsEntry>() {
    /**
     * Holds the displayed list. Read currentList rather than keeping a separate copy, because the
     * differ swaps lists only after its diff finishes.
     */
    private val mContactsListDiffer = AsyncListDiffer(this, ContactsListDiffUtilsCallback())

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AbstractContactsEntry> {
        // The type ordinal from getItemViewType selects the holder. Only Person has a layout, so
        // any other entry type throws here.
        when (viewType) {
            AbstractContactsEntry.Type.Person.ordinal -> {
                val binding = VhContactsPersonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // The cast is unchecked: the holder is generic over a narrower entry type and is
                // widened to the adapter's base type.
                return ContactsPersonViewHolder(
                    binding,
                    itemClickListener,
                    imageProvider,
                    avatarLoader,
                ) as BaseViewHolder<AbstractContactsEntry>

            }
            else -> throw IllegalArgumentException("Unknown entry type: $viewType")
        }
    }

    /**
     * The entry type's ordinal is the view type. For example, a Person entry yields
     * Type.Person.ordinal, which onCreateViewHolder maps back to ContactsPersonViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return mContactsListDiffer.currentList[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return mContactsListDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<AbstractContactsEntry>, position: Int) {
        holder.bind(mContactsListDiffer.currentList[position])
    }

    /**
     * Returns before the update is applied; getItemCount and onBindViewHolder show the old list
     * until the diff is dispatched.
     */
    fun submitList(list: List<AbstractContactsEntry>) {
        mContactsListDiffer.submitList(list)
    }
}

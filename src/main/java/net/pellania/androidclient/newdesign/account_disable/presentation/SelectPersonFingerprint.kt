/*
 * Supplies the payload adapter with row views for SelectPersonEntry items. It names the item
 * layout and entry class, inflates a binding for each row, and hands every SelectPersonViewHolder
 * the shared click consumer and avatar loader.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.ItemNdPersonSelectionBinding
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class SelectPersonFingerprint(
    private val consumer: Consumer<Int>,
    private val avatarLoader: AvatarLoader
) : ItemFingerprint<SelectPersonEntry>() {

    override val layoutId: Int = R.layout.item_nd_person_selection
    override val entryKeyKClass: KClass<*> = SelectPersonEntry::class

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<SelectPersonEntry> {
        return SelectPersonViewHolder(
            ItemNdPersonSelectionBinding.inflate(layoutInflater, parent, false),
            consumer,
            avatarLoader
        )
    }

    /**
     * Two entries count as the same row when their ids match, so an entry whose other fields
     * change is still treated as that same row.
     */
    override fun areItemsTheSame(oldItem: SelectPersonEntry, newItem: SelectPersonEntry): Boolean {
        return oldItem.id == newItem.id
    }
}

/*
 * Item fingerprint for KbVersionEntry.Current rows. It gives the active-version layout id and the
 * entry class, and creates a holder for the inflated view.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import android.view.LayoutInflater
import android.view.ViewGroup

import kotlin.reflect.KClass

import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.FragmentKbActiveVersionItemBinding
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

object CurrentVersionFingerprint : ItemFingerprint<KbVersionEntry.Current>() {
    override val layoutId: Int = R.layout.fragment_kb_active_version_item
    override val entryKeyKClass: KClass<*> = KbVersionEntry.Current::class

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<KbVersionEntry.Current> {
        // attachToRoot is false because the list adds the view to parent itself; parent only
        // supplies layout params.
        val binding = FragmentKbActiveVersionItemBinding.inflate(layoutInflater, parent, false)

        return BaseViewHolder(binding.root)
    }

    /**
     * Any two Current entries count as the same item, whatever their contents.
     */
    override fun areItemsTheSame(oldItem: KbVersionEntry.Current, newItem: KbVersionEntry.Current): Boolean {
        return true
    }
}

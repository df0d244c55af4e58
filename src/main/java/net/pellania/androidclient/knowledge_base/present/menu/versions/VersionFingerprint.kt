/*
 * Tells PayloadListAdapter how to build rows for Version entries: which item layout to use, which
 * entry class it handles, and a view holder wired to the click consumer.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.FragmentKbVersionItemBinding
import net.pellania.androidclient.knowledge_base.present.menu.versions.KbVersionEntry.Version
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

/**
 * The consumer receives the version number of a tapped row; the bottom sheet uses that number to
 * post its result.
 */
internal class VersionFingerprint(private val consumer: Consumer<Int>) :
    ItemFingerprint<Version>() {

    override val layoutId: Int = R.layout.fragment_kb_version_item
    override val entryKeyKClass: KClass<*> = Version::class

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<Version> =
        VersionViewHolder(
            FragmentKbVersionItemBinding.inflate(layoutInflater, parent, false),
            consumer
        )

    override fun areItemsTheSame(oldItem: Version, newItem: Version) = true
}

/*
 * Plugs person-access rows into the payload adapter: it names the row layout and entry type, and
 * inflates KbItemPersonPermissionBinding into a PersonAccessViewHolder that gets this instance's
 * consumer and avatar loader, so every row reports taps to the same consumer.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemPersonPermissionBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class PersonAccessFingerprint(
    private val consumer: Consumer<Int>,
    private val avatarLoader: AvatarLoader
): ItemFingerprint<KbPersonAccessEntry>() {

    override val layoutId: Int = R.layout.kb_item_person_permission

    override val entryKeyKClass: KClass<*> = KbPersonAccessEntry::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<KbPersonAccessEntry> {
        val binding = KbItemPersonPermissionBinding.inflate(layoutInflater, parent, false)

        return PersonAccessViewHolder(binding, consumer, avatarLoader)
    }

    /**
     * Identity is the person id alone, so a new name, avatar or permission for the same id is
     * treated as the same row changing in place rather than as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: KbPersonAccessEntry, newItem: KbPersonAccessEntry): Boolean =
        oldItem.id == newItem.id
}

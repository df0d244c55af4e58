/*
 * Shows one row of a person-selection list with the name, an administrator label, the avatar and a
 * selection marker, and passes the person's id to clickListener when the row is tapped. bind
 * stores the id first, then hands each of the four entry properties to payloadCheck along with the
 * code that redraws it. The click listener is set once in init and reads the stored id, so a tap
 * before the first bind does nothing.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.view.View
import net.pellania.androidclient.databinding.ItemNdPersonSelectionBinding
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.resources.R

class SelectPersonViewHolder(
    private val binding: ItemNdPersonSelectionBinding,
    private val clickListener: Consumer<Int>,
    private val avatarLoader: AvatarLoader
) : BaseViewHolder<SelectPersonEntry>(binding.root) {

    /**
     * Kept in a field rather than captured by the listener, so a recycled holder reports the entry
     * it shows now.
     */
    private var personId: Int? = null

    init {
        binding.root.setOnClickListener { personId?.let { clickListener.accept(it) } }
    }

    override fun bind(builder: PayloadActionBuilder<SelectPersonEntry>) {
        personId = builder.entry.id
        builder.payloadCheck(builder.entry::personName) {
            bindPersonName(builder.entry.personName)
        }
        builder.payloadCheck(builder.entry::isAdmin) {
            bindPersonPosition(builder.entry.isAdmin)
        }
        builder.payloadCheck(builder.entry::avatarData) {
            bindAvatar(builder.entry.avatarData)
        }
        builder.payloadCheck(builder.entry::isSelected) {
            bindSelection(builder.entry.isSelected)
        }
    }

    private fun bindPersonName(personName: String) {
        binding.personName.text = personName
    }

    private fun bindPersonPosition(isAdmin: Boolean) {
        if (isAdmin) {
            binding.personPosition.text = ResourceUtils.string(R.string.administrator)
            binding.personPosition.visibility = View.VISIBLE
        } else {
            // GONE removes the label's space from the layout. The text is only set when the person
            // is an admin, because a hidden label needs none.
            binding.personPosition.visibility = View.GONE
        }
    }

    private fun bindAvatar(avatarData: AvatarLoader.AvatarData) {
        avatarLoader.loadPersonAvatar(binding.personAvatar, avatarData)
    }

    private fun bindSelection(isSelected: Boolean) {
        // INVISIBLE keeps the marker's space, so the row layout does not shift when the selection
        // toggles.
        binding.personSelected.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

}

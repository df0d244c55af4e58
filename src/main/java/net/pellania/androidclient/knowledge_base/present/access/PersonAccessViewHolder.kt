/*
 * Binds one person-access row and reports taps on it. Each bind call stores the entry's id and
 * flags, then lets payloadCheck decide whether name, avatar, permission label and the two flag
 * styles need updating. The click listener is set once in init and reads those stored fields, so a
 * tap sends the current person id to the consumer only while the bound entry is editable.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.util.TypedValue
import android.view.View
import net.pellania.androidclient.databinding.KbItemPersonPermissionBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbPersonAccessEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.Consumer
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.resources.R

class PersonAccessViewHolder(
    private val binding: KbItemPersonPermissionBinding,
    private val clickListener: Consumer<Int>,
    private val avatarLoader: AvatarLoader
): BaseViewHolder<KbPersonAccessEntry>(binding.root) {

    /**
     * These stay null until the first bind, and while personId is null the click handler ignores
     * taps.
     */
    private var personId: Int? = null
    private var editable: Boolean? = null
    private var deletable: Boolean? = null

    init {
        binding.root.setOnClickListener {
            personId?.let {
                if (editable == true) {
                    clickListener.accept(it)
                }
            }
        }
    }

    /**
     * Is false both before any bind and when the bound entry is not deletable.
     */
    val isDeletable: Boolean
        get() = deletable == true

    override fun bind(builder: PayloadActionBuilder<KbPersonAccessEntry>) {
        // These are assigned outside payloadCheck so that the click handler and isDeletable see
        // the latest entry even when a partial rebind skips the visual updates.
        personId = builder.entry.id
        editable = builder.entry.editable
        deletable = builder.entry.deletable
        builder.payloadCheck(builder.entry::name) {
            bindPersonName(builder.entry.name)
        }

        builder.payloadCheck(builder.entry::avatarData) {
            bindAvatar(builder.entry.avatarData)
        }

        builder.payloadCheck(builder.entry::permission) {
            bindAccess(builder.entry.permission)
        }

        builder.payloadCheck(builder.entry::editable) {
            bindEditable(builder.entry.editable)
        }

        builder.payloadCheck(builder.entry::deletable) {
            bindDeletable(builder.entry.deletable)
        }
    }

    private fun bindPersonName(personName: String) {
        binding.personName.text = personName
    }

    private fun bindAvatar(avatarData: AvatarLoader.AvatarData) {
        avatarLoader.loadPersonAvatar(binding.personAvatar, avatarData)
    }

    private fun bindAccess(permission: String) {
        binding.personPermission.text = permission
    }

    /**
     * Editable rows show the permission label in the primary colour and use the theme's selectable
     * background as tap feedback; other rows use text_h1 and have their background cleared.
     */
    private fun bindEditable(editable: Boolean) {
        val textColor = if (editable) {
            ResourceUtilsNd.getColor(R.color.primary, binding.root.context)
        } else {
            ResourceUtilsNd.getColor(R.color.text_h1, binding.root.context)
        }
        binding.personPermission.setTextColor(textColor)

        if (editable) {
            addBackgroundRipple(binding.root)
        } else {
            removeBackgroundRipple(binding.root)
        }
    }

    private fun bindDeletable(deletable: Boolean) {
        val textColor = if (deletable) {
            ResourceUtilsNd.getColor(R.color.text_primary, binding.root.context)
        } else {
            ResourceUtilsNd.getColor(R.color.text_h1, binding.root.context)
        }

        binding.personName.setTextColor(textColor)
    }

    private fun addBackgroundRipple(view: View) {
        val value = TypedValue()
        // Resolving with resolveRefs set to true yields the drawable resource id that is then
        // applied as the row background.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    private fun removeBackgroundRipple(view: View) {
        view.background = null
    }
}

/*
 * Shows one teammate's name, email, invite state and error. Taps on the row or its delete button
 * are sent back as edit or remove callbacks for the bound entry.
 */
package net.pellania.androidclient.common.add_teammates_list

import android.util.TypedValue
import android.view.View

import net.pellania.androidclient.databinding.TeammateVhLayoutBinding
import net.pellania.androidclient.ui.view.BaseViewHolder

class TeammateViewHolder(
    private val binding: TeammateVhLayoutBinding,
    doOnRemove: (AddTeammatesContract.TeammateEntry) -> Unit,
    doOnEdit: (AddTeammatesContract.TeammateEntry) -> Unit)
    : BaseViewHolder<AddTeammatesContract.TeammateEntry>(binding.root) {

    /**
     * Copied from the bound entry so the click listeners, set once in init, can ignore taps on
     * rows whose invite was already sent.
     */
    private var isInviteSent = false

    init {
        binding.teammateDeleteEmail.setOnClickListener {
            if (isInviteSent) return@setOnClickListener
            doOnRemove.invoke(mEntry)
        }
        itemView.setOnClickListener {
            if (isInviteSent) return@setOnClickListener
            doOnEdit.invoke(mEntry)
        }
    }

    override fun bind(entry: AddTeammatesContract.TeammateEntry) {
        super.bind(entry)
        val email = entry.contact.email
        val name = entry.contact.firstName + " " + entry.contact.lastName
        // Trimming drops the joining space when a name part is empty, for example "Ann " becomes
        // "Ann".
        binding.teammateName.text = name.trim { it <= ' ' }
        binding.teammateEmail.text = email
        isInviteSent = entry.isInviteSent
        // Sent rows lose the touch ripple background and the delete button, matching the listeners
        // that ignore their taps.
        if (entry.isInviteSent) {
            binding.successLayout.visibility = View.VISIBLE
            binding.teammateDeleteEmail.visibility = View.GONE
            itemView.background = null
        } else {
            val outValue = TypedValue()
            itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            itemView.setBackgroundResource(outValue.resourceId)
        }
        // The error text is set only when an error exists, because a null error hides the view.
        binding.teammateErrorMessage.visibility = if (entry.errorMessage == null) View.GONE else View.VISIBLE
        if (entry.errorMessage == null) return
        binding.teammateErrorMessage.text = entry.errorMessage
    }
}

/*
 * Renders one partner row in the contacts list and passes the user's taps to an optional
 * item-click listener and an optional PartnerActionListener. Each bind call fills the row's views
 * from a ContactsPartnerEntry and installs every click handler again, so a recycled holder acts on
 * the entry it currently shows. The overflow menu is built only when its icon is tapped, and the
 * avatar request is cancelled when the row leaves the window. ContactsPersonItemDecoration calls
 * isFirstInList to decide where to draw a section divider.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsPartnerBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.partners.PartnerActionListener
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.ItemClickListener

class ContactsPartnerViewHolder(
    val binding: VhContactsPartnerBinding,
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>?,
    private val actionListener: PartnerActionListener?,
    private val imageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader
) : BaseViewHolder<ContactsPartnerEntry>(binding.root) {

    /**
     * Views are looked up by id on itemView, which is binding.root, rather than through the
     * binding's properties.
     */
    private val partnerAvatarIv: ImageView = itemView.findViewById(R.id.contacts_partner_avatar_iv)
    private val partnerNameTv: TextView = itemView.findViewById(R.id.contacts_partner_name_tv)
    private val partnerOrgTv: TextView = itemView.findViewById(R.id.contacts_partner_org_tv)
    private val partnerMenuIv: ImageView = itemView.findViewById(R.id.contacts_partner_menu)
    private val partnerSendInviteIv: ImageView = itemView.findViewById(R.id.contacts_partner_add)
    private val partnerDeactivateInviteIv: ImageView = itemView.findViewById(R.id.contacts_partner_remove)
    private val partnerPb: View = itemView.findViewById(R.id.contacts_partner_pb)
    private val partnerDepartmentLayout: View = itemView.findViewById(R.id.contacts_partner_department_layout)
    private val partnerDepartmentTv: TextView = itemView.findViewById(R.id.contacts_partner_department_tv)
    private val partnerPositionLayout: View = itemView.findViewById(R.id.contacts_partner_position_layout)
    private val partnerPositionTv: TextView = itemView.findViewById(R.id.contacts_partner_position_tv)

    override fun bind(entry: ContactsPartnerEntry) {
        super.bind(entry)

        // Set on every bind so the lambda captures this entry rather than one from an earlier
        // binding of a recycled holder.
        itemView.setOnClickListener {
            itemClickListener?.onItemClicked(entry)
        }

        avatarLoader.loadPersonAvatar(partnerAvatarIv, entry.person)
        partnerNameTv.setText(entry.name)
        partnerOrgTv.setText(entry.orgName)
        // At most one of these four controls is visible. A friend gets only the menu. For a
        // non-friend the three request states are compared by equality, so only the matching
        // control shows, and any other state shows none.
        partnerMenuIv.visibility = if (entry.isFriend) View.VISIBLE else View.GONE
        partnerSendInviteIv.visibility = if (!entry.isFriend && entry.friendshipRequestState == ContactsPartnerEntry.FriendshipRequestState.REQUEST_NOT_SENT) View.VISIBLE else View.GONE
        partnerDeactivateInviteIv.visibility = if (!entry.isFriend && entry.friendshipRequestState == ContactsPartnerEntry.FriendshipRequestState.REQUEST_SENT) View.VISIBLE else View.GONE
        partnerPb.visibility = if (!entry.isFriend && entry.friendshipRequestState == ContactsPartnerEntry.FriendshipRequestState.REQUEST_BEING_SENT) View.VISIBLE else View.GONE

        partnerMenuIv.setOnClickListener {
            ViewUtils.hideKeyboard(partnerMenuIv)

            // Wrapping the context in the CommonAlertDialog style gives the popup that theme
            // instead of the row's own.
            val wrapper = ContextThemeWrapper(
                partnerMenuIv.context,
                net.pellania.resources.R.style.CommonAlertDialog
            )

            val popupMenu = PopupMenu(wrapper, partnerMenuIv)
            popupMenu.inflate(net.pellania.resources.R.menu.nd_partner_actions)

            val removeAction = popupMenu.menu.findItem(net.pellania.resources.R.id.nd_partner_action_remove)
            // The remove item's title is coloured with the error colour over its whole length,
            // from 0 to the string's length, so it stands apart from the other actions.
            val spannableString = SpannableString(ResourceUtils.string(net.pellania.resources.R.string.remove_from_partners))
            spannableString.setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(net.pellania.resources.R.color.error)),
                0,
                spannableString.length,
                0
            )
            removeAction.title = spannableString

            // Returning true marks a click as handled. A null item or an unknown id returns false,
            // so the menu's default handling can run.
            popupMenu.setOnMenuItemClickListener { item ->
                if (item == null) return@setOnMenuItemClickListener false

                when (item.itemId) {
                    net.pellania.resources.R.id.nd_partner_action_new_task -> {
                        actionListener?.onNewTask(entry)
                    }
                    net.pellania.resources.R.id.nd_partner_action_show_tasks -> {
                        actionListener?.onShowTasks(entry)
                    }
                    net.pellania.resources.R.id.nd_partner_action_remove -> {
                        actionListener?.onRemovePartner(entry)
                    }
                    else -> return@setOnMenuItemClickListener false
                }

                true
            }

            popupMenu.show()
        }

        partnerSendInviteIv.setOnClickListener {
            actionListener?.onActivateInvite(entry)
        }

        partnerDeactivateInviteIv.setOnClickListener {
            actionListener?.onDeactivateInvite(entry)
        }

        // The department and position rows collapse entirely when their text is empty, instead of
        // showing a blank line.
        partnerDepartmentLayout.visibility = if (entry.departmentName.isNotEmpty()) View.VISIBLE else View.GONE
        partnerDepartmentTv.setText(entry.departmentName)
        partnerPositionLayout.visibility = if (entry.positionName.isNotEmpty()) View.VISIBLE else View.GONE
        partnerPositionTv.setText(entry.positionName)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any avatar load still pending for this ImageView once the row is detached.
        imageProvider.cancelRequest(partnerAvatarIv)
    }

    /**
     * Reads the entry stored by the base bind, so it only has meaning after bind has run.
     */
    fun isFirstInList(): Boolean = mEntry.isFirstEntry
}

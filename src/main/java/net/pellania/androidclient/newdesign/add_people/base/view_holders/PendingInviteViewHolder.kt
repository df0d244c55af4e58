/*
 * Binds a PendingInviteEntry into an invite row showing the person's name, a business partner or
 * teammate label, and a resend button. The button depends on isResent. When isResent is set, the
 * button shows the sent text in gray and ignores clicks. Otherwise it shows the resend text in the
 * theme color and passes the person's id to the presenter when clicked.
 */
package net.pellania.androidclient.newdesign.add_people.base.view_holders

import android.view.ViewGroup
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.entries.PendingInviteEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils

class PendingInviteViewHolder(val parent: ViewGroup, private val pendingInvitesPresenter: AddPeopleContract.PendingInvitesPresenter)
    : BaseViewHolder<PendingInviteEntry>(parent, R.layout.vh_pending_invite) {

    private val mPersonNameTv: TextView = itemView.findViewById(R.id.vh_pending_invite_person_name_tv)
    private val mInviteTypeTv: TextView = itemView.findViewById(R.id.vh_pending_invite_type_tv)
    private val mResendInviteButton: TextView = itemView.findViewById(R.id.vh_pending_invite_resend)

    override fun bind(entry: PendingInviteEntry) {
        super.bind(entry)

        mPersonNameTv.text = entry.personName
        mInviteTypeTv.text = if (entry.isBusinessPartner)
            ResourceUtils.string(R.string.business_partner)
        else ResourceUtils.string(R.string.teammate)

        // Both branches set the text, color, listener and clickability, so a recycled row never
        // keeps settings from the other state.
        if (entry.isResent) {
            mResendInviteButton.text = ResourceUtils.string(R.string.request_sent)
            mResendInviteButton.setTextColor(ResourceUtils.getColor(R.color.text_gray))
            mResendInviteButton.setOnClickListener(null)
            // This must come after setOnClickListener, because Android makes a view clickable
            // again when a listener is set, even when that listener is null.
            mResendInviteButton.isClickable = false
        } else {
            mResendInviteButton.text = ResourceUtils.string(R.string.resend_invite)
            mResendInviteButton.setTextColor(ResourceUtils.getColor(R.color.theme_color_primary))
            // The lambda captures this entry's personId, and each rebind installs a new listener
            // for the row's current invite.
            mResendInviteButton.setOnClickListener { pendingInvitesPresenter.onResendInviteClicked(entry.personId) }
            mResendInviteButton.isClickable = true
        }
    }
}

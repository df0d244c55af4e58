/*
 * Binds an AdminEntry into the shared contacts person layout. A click anywhere on the row hands
 * the entry to the item click listener. The department line appears only when it has text. The
 * avatar is drawn by ViewUtils from the entry's id, background text, color and URL.
 */
package net.pellania.androidclient.newdesign.add_people.base.view_holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.common.ItemClickListener
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils

class AdminViewHolder(val parent: ViewGroup, private val itemClickListener: ItemClickListener<AdminEntry>)
    : BaseViewHolder<AdminEntry>(parent, R.layout.vh_contacts_person) {

    private val mPersonAvatarIv: ImageView = itemView.findViewById(R.id.contacts_person_avatar_iv)
    private val mPersonNameTv: TextView = itemView.findViewById(R.id.contacts_person_name_tv)
    private val mPersonDepartmentTv: TextView = itemView.findViewById(R.id.contacts_person_department_tv)
    private val mAdminStatusView: View = itemView.findViewById(R.id.contacts_person_is_admin_tv)

    override fun bind(entry: AdminEntry) {
        super.bind(entry)
        // The listener is replaced on every bind, so a recycled row reports its current entry
        // rather than the one it showed before.
        itemView.setOnClickListener { itemClickListener.onItemClicked(entry) }

        val margin = ResourceUtils.dimension(R.dimen.nd_common_margin)
        // Only the start padding is changed; the top, right and bottom padding keep their values
        // from the layout.
        itemView.setPadding(margin, itemView.paddingTop, itemView.paddingRight, itemView.paddingBottom)

        mPersonNameTv.text = entry.name
        if (entry.departmentName.isNotEmpty()) {
            mPersonDepartmentTv.text = entry.departmentName
            mPersonDepartmentTv.visibility = View.VISIBLE
        } else {
            // Hiding the view on empty text stops a recycled row from showing an earlier person's
            // department.
            mPersonDepartmentTv.visibility = View.GONE
        }

        ViewUtils.applyDefaultPersonAvatarIntoView(entry.id, mPersonAvatarIv, entry.backgroundText,
                entry.backgroundColor, entry.avatarUrl, false)

        // The admin badge in the shared layout is hidden for every row this holder binds.
        mAdminStatusView.visibility = View.GONE
    }
}

/*
 * Department row in the org tree. It shows the department name with its member count, an optional
 * head line, an expand arrow and left padding that grows with depth so nested levels look
 * indented. Row clicks go to the shared item listener.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import net.pellania.androidclient.databinding.VhContactsDepartmentBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.text
import net.pellania.resources.R

class ContactsDepartmentViewHolder(
    val binding: VhContactsDepartmentBinding,
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>
) : BaseViewHolder<ContactsDepartmentEntry>(binding.root) {

    private val mDepartmentNameTv: TextView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_department_name_tv)

    private val mDepartmentHeadTv: TextView = itemView.findViewById(net.pellania.androidclient.R.id.contacts_department_head_tv)

    private val mOpenedView: View = itemView.findViewById(net.pellania.androidclient.R.id.contacts_level_opened_view)

    override fun bind(entry: ContactsDepartmentEntry) {
        super.bind(entry)
        // The name is turned into a String with the row's context, and the result is used for both
        // the text and the span length.
        val departmentName = entry.departmentName.text(binding.root.context)
        val memberCountText: Spannable =
            SpannableString(departmentName + " (" + entry.numberOfMembers + ")")
        // Unlike the company row, the name here is only coloured and not bolded.
        memberCountText.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.text_primary)),
            0,
            departmentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mDepartmentNameTv.text = memberCountText
        // GONE takes the head line out of the layout. VISIBLE is restored for recycled rows.
        if (entry.departmentHead.isEmpty()) {
            mDepartmentHeadTv.visibility = View.GONE
        } else {
            mDepartmentHeadTv.visibility = View.VISIBLE
            mDepartmentHeadTv.text = entry.departmentHead
        }
        // Indent nested departments according to their depth
        itemView.setPadding(
            ResourceUtils.dimension(R.dimen.dp_16) + LEFT_MARGIN * (entry.departmentDepth - 1),
            itemView.paddingTop,
            itemView.paddingRight,
            itemView.paddingBottom
        )
        // The click listener is reset on every bind so a recycled row reports its current entry.
        itemView.setOnClickListener { itemClickListener.onItemClicked(entry) }
        // The arrow is rotated 180 degrees when expanded and 0 otherwise, and this is reapplied on
        // every bind.
        mOpenedView.rotation = if (entry.isExpanded) 180f else 0f
    }

    companion object {
        /**
         * Extra left padding for each level below the first. Depth 1 gets dp_16 alone, and depth 3
         * gets dp_16 + 2 × dp_10. It is read once when the companion initialises, so ResourceUtils
         * must be usable by then.
         */
        private val LEFT_MARGIN: Int = ResourceUtils.dimension(R.dimen.dp_10)
    }
}

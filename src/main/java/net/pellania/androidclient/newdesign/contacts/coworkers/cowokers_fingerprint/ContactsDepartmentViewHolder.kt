/*
 * Shows one department row in the contacts list from a ContactsDepartmentEntry. Each bind ties
 * entry properties to small blocks through payloadCheck. Name and member count rebuild the same
 * label, and the head line is shown or hidden. Depth and expanded state both recompute the left
 * padding. A tap passes the bound entry to the listener given at construction.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsDepartmentBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.common.text

internal class ContactsDepartmentViewHolder(val binding: VhContactsDepartmentBinding, private val itemClickListener: ItemClickListener<AbstractContactsEntry>):
    BaseViewHolder<ContactsDepartmentEntry>(binding.root){

    companion object {
        /**
         * Extra left padding per depth level, read once for the class and shared by every row.
         */
        private val LEFT_MARGIN = ResourceUtils.dimension(R.dimen.dp_10)
    }

    val mDepartmentNameTv: TextView = itemView.findViewById<TextView>(R.id.contacts_department_name_tv)
    val mDepartmentHeadTv: TextView = itemView.findViewById<TextView>(R.id.contacts_department_head_tv)
    private val mOpenedView: View = itemView.findViewById<View>(R.id.contacts_level_opened_view)

    override fun bind(b: PayloadActionBuilder<ContactsDepartmentEntry>) {

        fun bindName() {
            //name in primary color, member count keeps the view's default color
            val departmentName = b.entry.departmentName.text(binding.root.context)
            // For a name of Sales and 12 members this gives "Sales (12)", and the span below
            // covers characters 0 to 5, just the name.
            val nameWithCount = SpannableString("$departmentName (${b.entry.numberOfMembers})")
            nameWithCount.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.text_primary)), 0, departmentName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mDepartmentNameTv.text = nameWithCount
        }

        b.payloadCheck(b.entry::departmentName){ bindName() }
        b.payloadCheck(b.entry::numberOfMembers){ bindName() }

        b.payloadCheck(b.entry::departmentHead){
            // An empty head hides the line with GONE, so it takes no space and leaves no blank
            // gap.
            if (b.entry.departmentHead.isEmpty())
                mDepartmentHeadTv.visibility = View.GONE
            else {
                mDepartmentHeadTv.visibility = View.VISIBLE
                mDepartmentHeadTv.text = b.entry.departmentHead
            }
        }

        // This is set on each bind, and a new listener replaces the earlier one, so a tap reports
        // the entry bound last.
        itemView.setOnClickListener {
            itemClickListener.onItemClicked(b.entry)
        }

        // Indent is recomputed under both the isExpanded and the departmentDepth checks.
        fun bindIndent() {
            // The left padding is dp_16 plus one LEFT_MARGIN per level below the first. Depth 1
            // gives dp_16 and depth 3 gives dp_16 plus two margins. Depth 0 would go below dp_16.
            // The other sides keep their current values.
            itemView.setPadding(
                ResourceUtils.dimension(R.dimen.dp_16) + LEFT_MARGIN * (b.entry.departmentDepth - 1),
                itemView.paddingTop,
                itemView.getPaddingRight(),
                itemView.getPaddingBottom()
            )
        }

        b.payloadCheck(b.entry::departmentDepth) { bindIndent() }

        b.payloadCheck(b.entry::isExpanded) {
            bindIndent()

            // Both branches set the rotation, so no value from an earlier bind of this view stays.
            if (b.entry.isExpanded)
                mOpenedView.rotation = 180f
            else
                mOpenedView.rotation = 0f
        }
    }
}

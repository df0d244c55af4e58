/*
 * Company row in the contacts list. bind shows the name with the member count, sets the expand
 * arrow from the entry's expanded flag and sends row clicks to the item listener. The options icon
 * builds a fresh popup menu on each tap. Its three actions call the matching constructor callback
 * with mEntry as it stands at click time, not with an entry captured during bind.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu

import net.pellania.androidclient.R
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.databinding.VhContactsCompanyBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener

class ContactsCompanyViewHolder(

    val binding: VhContactsCompanyBinding,
    private val itemClickListener: ItemClickListener<AbstractContactsEntry>,
    private val activity: Activity,
    private val doOnAddPeople: (ContactsCompanyEntry) -> Unit,
    private val doOnEditName: (ContactsCompanyEntry) -> Unit,
    private val doOnTransferControl: (ContactsCompanyEntry) -> Unit

) : BaseViewHolder<ContactsCompanyEntry>(binding.root) {

    /**
     * Views are looked up by id on itemView once per holder and reused across binds.
     */
    private val mCompanyNameTv: TextView = itemView.findViewById(R.id.contacts_company_name_tv)
    private val mOpenedView: View = itemView.findViewById(R.id.contacts_company_opened_view)
    private val mOptionsView: View = itemView.findViewById(R.id.contacts_company_options_view)

    override fun bind(entry: ContactsCompanyEntry) {
        super.bind(entry)
        // For the name "Acme" with 5 members, the text is "Acme (5)". Both spans cover [0,4), so
        // only the name is bold and text_primary, and " (5)" keeps the TextView's default style.
        val memberCountText: Spannable = SpannableString(entry.companyName + " (" + entry.numberOfMembers + ")")
        memberCountText.setSpan(BoldSpan(), 0, entry.companyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        memberCountText.setSpan(ForegroundColorSpan(ResourceUtils.getColor(net.pellania.resources.R.color.text_primary)), 0, entry.companyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mCompanyNameTv.text = memberCountText
        // Listeners are reassigned on every bind so a recycled row reports its current entry.
        itemView.setOnClickListener { itemClickListener.onItemClicked(entry) }
        // 180 degrees when expanded, 0 otherwise. It is set every time so a stale rotation never
        // survives recycling.
        mOpenedView.rotation = if (entry.isExpanded) 180f else 0f
        mOptionsView.setOnClickListener { createOrgOptionsMenu() }
    }

    private fun createOrgOptionsMenu() {
        // The themed wrapper makes the popup take the CommonAlertDialog style instead of the
        // activity's default.
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, net.pellania.resources.R.style.CommonAlertDialog)
        val orgPopupMenu = PopupMenu(contextThemeWrapper, mOptionsView)
        orgPopupMenu.inflate(net.pellania.resources.R.menu.org_options_menu)
        val transferControlOption: MenuItem = orgPopupMenu.getMenu().findItem(net.pellania.resources.R.id.org_option_transfer_control)
        // Wraps the inflated title so the whole transfer-control label can be tinted red.
        val text: Spannable = SpannableString(transferControlOption.getTitle())
        text.setSpan(ForegroundColorSpan(Color.RED), 0, text.length, 0)
        transferControlOption.setTitle(text)
        orgPopupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // mEntry!! throws if nothing is bound. Returning true marks the click as handled,
                // and false lets any other item fall through.
                val id = item.itemId

                if (id == net.pellania.resources.R.id.org_option_add_people) {
                    doOnAddPeople(mEntry!!)
                    return true
                } else if (id == net.pellania.resources.R.id.org_option_edit_name) {
                    doOnEditName(mEntry!!)
                    return true
                } else if (id == net.pellania.resources.R.id.org_option_transfer_control) {
                    doOnTransferControl(mEntry!!)
                    return true
                }

                return false
            }
        })
        // The menu is anchored to the options icon it was built for.
        orgPopupMenu.show()
    }
}

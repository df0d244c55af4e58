/*
 * Registers the department row type with the payload adapter. It gives the layout, the entry class
 * it serves, how to build its view holder and when two entries count as the same item.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsDepartmentBinding
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class DepartmentFingerprint(private val mParentView: ContactsContract.View): ItemFingerprint<ContactsDepartmentEntry>() {
    override val layoutId: Int = R.layout.vh_contacts_department
    override val entryKeyKClass: KClass<*> = ContactsDepartmentEntry::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<ContactsDepartmentEntry> {
        val binding = VhContactsDepartmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // mParentView must implement ItemClickListener, or the cast throws ClassCastException each
        // time a holder is created. Inflation passes false, so the parent attaches the row later.
        return ContactsDepartmentViewHolder(binding, mParentView as ItemClickListener<AbstractContactsEntry>)
    }

    override fun areItemsTheSame(oldItem: ContactsDepartmentEntry, newItem: ContactsDepartmentEntry): Boolean {
        // This is true only when id, head and sub-departments all match. Name, member count, depth
        // and expansion are not compared here.
        return (oldItem.id == newItem.id
                && oldItem.departmentHead == newItem.departmentHead
                && oldItem.subDepartments == newItem.subDepartments)
    }
}

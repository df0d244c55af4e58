/*
 * Department row holding its nested sub-entries and depth; toggle flips expansion on a copy, as
 * for companies.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries

import java.util.ArrayList
import net.pellania.common.TextProvider

data class ContactsDepartmentEntry(
    val id: Int,
    val departmentName: TextProvider,
    val departmentHead: String,
    val numberOfMembers: Int,
    val departmentDepth: Int,
    val subDepartments: ArrayList<AbstractContactsEntry>
) : AbstractContactsEntry(Type.Department) {

    /**
     * Declared in the body and publicly settable, so it is left out of equals and copy.
     */
    var isExpanded = false
    override fun toggle(): AbstractContactsEntry = copy().also {
        it.isExpanded = !isExpanded
    }
}

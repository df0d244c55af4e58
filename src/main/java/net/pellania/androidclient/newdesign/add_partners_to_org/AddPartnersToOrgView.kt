/*
 * Declares what the add-partners screen must support: the shared MVP and add-teammates view calls,
 * plus showing an error, closing, and listing contact entries.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry

interface AddPartnersToOrgView : MvpContract.View, AddTeammatesContract.View {
    fun showError(errorMessage: String)
    fun close()
    fun showOrgPersons(list: List<AbstractContactsEntry>)
}

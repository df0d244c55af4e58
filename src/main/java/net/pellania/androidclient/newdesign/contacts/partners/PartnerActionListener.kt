/*
 * Callbacks for the actions offered on a partner contact entry, each receiving the
 * ContactsPartnerEntry the user acted on.
 */
package net.pellania.androidclient.newdesign.contacts.partners

import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry

interface PartnerActionListener {
    fun onNewTask(entry: ContactsPartnerEntry)
    fun onShowTasks(entry: ContactsPartnerEntry)
    fun onActivateInvite(entry: ContactsPartnerEntry)
    fun onDeactivateInvite(entry: ContactsPartnerEntry)
    fun onRemovePartner(entry: ContactsPartnerEntry)
}

/*
 * Company header row whose three fields together form its identity when the list is diffed.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries

data class ContactsCompanyBigEntry(
    internal val companyName: String,
    internal val companyHead: String,
    internal val numberOfMembers: Int
) : AbstractContactsEntry(Type.CompanyBig)

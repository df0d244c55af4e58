/*
 * Company row whose expansion flag sits outside the constructor, so copy, equals and hashCode
 * ignore it and toggle must set it by hand.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries

data class ContactsCompanyEntry(
    val id: Int,
    val companyName: String,
    val numberOfMembers: Int,
    val inviteUrl: String? = null,
    val isMyBusinessPartner: Boolean? = false
) : AbstractContactsEntry(Type.Company) {

    var isExpanded = false
        private set
    /**
     * copy() starts with isExpanded false, then receives the negation of this entry's flag, so an
     * expanded entry yields a collapsed copy while this one stays expanded.
     */
    override fun toggle(): AbstractContactsEntry = copy().also {
        it.isExpanded = !isExpanded
    }

    /**
     * isMyBusinessPartner is carried over; isExpanded is not passed, so it
     * resets.
     */
    fun changeName(newName: String) : ContactsCompanyEntry = ContactsCompanyEntry(
        id = id,
        companyName = newName,
        numberOfMembers = numberOfMembers,
        inviteUrl = inviteUrl,
        isMyBusinessPartner = isMyBusinessPartner
    )
}

/*
 * Represents one person row in the contacts list: the constructor copies every builder field into
 * a property, substituting -1, 0, false, an empty string or a blank Person for nulls. create
 * builds a person entry straight from a Person with placement defaults, and the entry carries a
 * mutable sort score for ListSearcher.Sortable.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries.person

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ListSearcher
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.common.core.account.AccountKey

open class ContactsPersonEntry(
    builder: ContactsPersonBuilder,
    entryType: AbstractContactsEntry.Type = AbstractContactsEntry.Type.Person
) : AbstractContactsEntry(entryType), ListSearcher.Sortable {

    companion object {
        /**
         * With the defaults, parentId is -1 and departmentDepth is 1, unlike a bare buildPerson
         * where both fall back to 0.
         */
        fun create(
            accountKey: AccountKey,
            person: Person,
            ac: AccountController,
            parentEntryId: Int = -1,
            departmentDepth: Int = 1,
            adminFieldAllowed: Boolean = true
        ) = ContactsPersonBuilder().fromPerson(accountKey, person, ac)
            .isAdmin(person.isAdministrator && adminFieldAllowed)
            .departmentDepth(departmentDepth)
            .parentId(parentEntryId)
            .buildPerson()
    }

    final val builder: ContactsPersonBuilder
    final val userId: Int
    final val person: Person
    final val personId: Int
    final val name: String
    final val departmentName: String
    final val positionName: String
    final val isAdmin: Boolean
    final val isRole: Boolean
    final val membersCount: Int
    final val avatarText: String
    final val avatarColor: Int
    final val departmentDepth: Int
    final val parentId: Int
    final val avatarUrl: String
    val organizationName: String
    var isSelected: Boolean

    init {
        this.builder = builder
        // A missing userId becomes -1, while a missing id becomes 0.
        userId = builder.userId ?: -1
        person = builder.person ?: Person()
        personId = builder.id ?: 0
        name = builder.name ?: ""
        departmentName = builder.departmentName ?: ""
        positionName = builder.positionName ?: ""
        isAdmin = builder.isAdmin ?: false
        isRole = builder.isRole ?: false
        membersCount = builder.membersCount ?: 0
        avatarText = builder.avatarText ?: ""
        avatarColor = builder.avatarColor ?: 0
        this.departmentDepth = builder.departmentDepth ?: 0
        parentId = builder.parentId ?: 0
        avatarUrl = builder.avatarUrl ?: ""
        organizationName = builder.orgName ?: ""
        isSelected = builder.isSelected ?: false
    }

    /**
     * Reports the person's id, not the account userId.
     */
    override fun getId(): Int = personId

    /**
     * Starts at 0 for each entry and changes only through setSortScore.
     */
    private var score: Int = 0
    override fun getSortScore(): Int = score
    override fun setSortScore(value: Int) { score = value }
}

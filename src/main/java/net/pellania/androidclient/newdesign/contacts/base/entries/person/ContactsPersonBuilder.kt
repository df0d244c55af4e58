/*
 * Collects nullable values for a contacts entry and hands itself to ContactsPersonEntry or
 * ContactsPartnerEntry, whose constructors read every field and replace null with a default. Each
 * setter returns the builder so calls chain. fromPerson fills most fields from a Person in one
 * step, leaving isAdmin, departmentDepth, parentId, isSelected and the partner fields for the
 * caller. The setters are the only writers of the privately set fields, and the built person entry
 * keeps a reference to this builder.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries.person

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class ContactsPersonBuilder {

    /**
     * Unlike the other fields, userId has a public setter, and its chained setter takes a non-null
     * Int.
     */
    var userId: Int? = null
    var person: Person? = null
        private set
    var id: Int? = null
        private set
    var name: String? = null
        private set
    var orgName: String? = null
        private set
    var departmentName: String? = null
        private set
    var positionName: String? = null
        private set
    var isAdmin: Boolean? = null
        private set
    var isRole: Boolean? = null
        private set
    var membersCount: Int? = null
        private set
    var avatarText: String? = null
        private set
    var avatarColor: Int? = null
        private set
    var departmentDepth: Int? = null
        private set
    var parentId: Int? = null
        private set
    var avatarUrl: String? = null
        private set
    var isSelected: Boolean? = null
        private set
    var isFirstEntry: Boolean? = null
        private set
    var isFriend: Boolean? = null
        private set
    var friendshipRequestState: ContactsPartnerEntry.FriendshipRequestState? = null
        private set

    fun userId(userId: Int) = apply { this.userId = userId }
    fun person(person: Person?) = apply { this.person = person }
    fun id(id: Int?) = apply { this.id = id }
    fun name(name: String?) = apply { this.name = name }
    fun orgName(orgName: String?) = apply { this.orgName = orgName }
    fun departmentName(departmentName: String?) = apply { this.departmentName = departmentName }
    fun positionName(positionName: String?) = apply { this.positionName = positionName }
    fun isAdmin(isAdmin: Boolean?) = apply { this.isAdmin = isAdmin }
    fun isRole(isRole: Boolean?) = apply { this.isRole = isRole }
    fun membersCount(membersCount: Int?) = apply { this.membersCount = membersCount }
    fun avatarText(avatarText: String?) = apply { this.avatarText = avatarText }
    fun avatarColor(avatarColor: Int?) = apply { this.avatarColor = avatarColor }
    fun departmentDepth(departmentDepth: Int?) = apply { this.departmentDepth = departmentDepth }
    fun parentId(parentId: Int?) = apply { this.parentId = parentId }
    fun avatarUrl(avatarUrl: String?) = apply { this.avatarUrl = avatarUrl }
    fun isSelected(isSelected: Boolean?) = apply { this.isSelected = isSelected }
    fun isFirstEntry(isFirstEntry: Boolean?) = apply { this.isFirstEntry = isFirstEntry }
    fun isFriend(isFriend: Boolean?) = apply { this.isFriend = isFriend }
    fun friendshipRequestState(friendshipRequestState: ContactsPartnerEntry.FriendshipRequestState?) =
        apply { this.friendshipRequestState = friendshipRequestState }

    /**
     * Fills the fields derivable from a Person; cacheController only affects how the organization
     * name is resolved.
     */
    fun fromPerson(
        accountKey: AccountKey,
        person: Person,
        ac: AccountController,
        cacheController: CacheController? = null
    ) = apply {
        userId(accountKey.userId)
            .person(person)
            .id(person.id)
            .name(person.name(accountKey, ac))
            .orgName(
                if (cacheController != null) person.orgName(cacheController)
                else person.organizationName
            )
            .departmentName(person.departmentName)
            .positionName(person.positionName)
            .isRole(person.isRole())
            .membersCount(person.getMemberIds().size)
            .avatarText(Person.getAvatarText(accountKey, person, ac))
            .avatarColor(Person.getAvatarColor(person))
            .avatarUrl(person.getAvatarUrl(accountKey))
    }

    /**
     * Both build methods read the current field values, so one builder can produce several
     * entries, and later setter calls affect only entries built afterwards.
     */
    fun buildPerson() = ContactsPersonEntry(builder = this)

    /**
     * Partner entries also run the person init, so orgName ends up in both organizationName and
     * orgName.
     */
    fun buildPartner() = ContactsPartnerEntry(builder = this)
}

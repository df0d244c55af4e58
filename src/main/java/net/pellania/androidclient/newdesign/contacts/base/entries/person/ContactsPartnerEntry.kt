/*
 * Extends the person entry with partner-specific state: organization name, first-entry and friend
 * flags, and friendship request progress, each read from the same builder with defaults when
 * unset. copy() rebuilds an equal entry through a fresh builder, so the copy's mutable flags can
 * change without touching the original.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries.person

import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry

class ContactsPartnerEntry(builder: ContactsPersonBuilder): ContactsPersonEntry(builder, AbstractContactsEntry.Type.Partner) {

    var isFirstEntry: Boolean
    val orgName: String
    var isFriend: Boolean
    var friendshipRequestState: FriendshipRequestState

    init {
        orgName = builder.orgName ?: ""
        isFirstEntry = builder.isFirstEntry ?: false
        isFriend = builder.isFriend ?: false
        friendshipRequestState = builder.friendshipRequestState ?: FriendshipRequestState.REQUEST_NOT_SENT
    }

    /**
     * Shares the same Person instance with the original; only the entry's own fields are
     * duplicated.
     */
    fun copy(): ContactsPartnerEntry = ContactsPersonBuilder()
        .person(person)
        .id(id)
        .userId(userId)
        .name(name)
        .orgName(orgName)
        .departmentName(departmentName)
        .positionName(positionName)
        .isAdmin(isAdmin)
        .isRole(isRole)
        .membersCount(membersCount)
        .avatarText(avatarText)
        .avatarColor(avatarColor)
        .departmentDepth(departmentDepth)
        .parentId(parentId)
        .avatarUrl(avatarUrl)
        .isSelected(isSelected)
        .isFirstEntry(isFirstEntry)
        .isFriend(isFriend)
        .friendshipRequestState(friendshipRequestState)
        .buildPartner()

    enum class FriendshipRequestState {
        // Default used by init when the builder leaves the state null.
        REQUEST_NOT_SENT,
        REQUEST_BEING_SENT,
        REQUEST_SENT
    }
}

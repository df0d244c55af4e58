/*
 * The two outcomes of whether the user may invite people to the current organization.
 */
package net.pellania.androidclient.newdesign.add_people.base

enum class AddPeopleState {
    UserCanInviteToCurrentOrg,
    UserCanNotInviteToCurrentOrg
}

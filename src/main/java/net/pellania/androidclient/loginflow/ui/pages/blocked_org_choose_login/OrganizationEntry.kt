/*
 * Rows of the organization chooser: either the AddNew marker or an Organization with its display
 * data and sign-out flags, where isSigningOut defaults to false.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login

sealed interface OrganizationEntry {

    object AddNew: OrganizationEntry

    data class Organization(val logoUrl: String?,
                       val isSignoutEnabled: Boolean,
                       val userId: Int,
                       val isActiveUser: Boolean,
                       val email: String,
                       val organizationName: String,
                       val isSigningOut: Boolean = false): OrganizationEntry
}

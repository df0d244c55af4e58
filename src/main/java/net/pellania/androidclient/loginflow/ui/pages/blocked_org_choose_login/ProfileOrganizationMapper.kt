/*
 * Turns a Profile into an Organization entry, copying the logo, the id and the flags passed in.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login

import net.pellania.androidclient.R
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.utils.ResourceUtils

object ProfileOrganizationMapper {

    /**
     * A missing email becomes an empty string, and a missing organization name falls back to the
     * no_name string resource, while isSigningOut keeps its default of false.
     */
    fun toOrganizationEntry(profile: Profile, isActiveUser: Boolean, isSignoutEnabled: Boolean): OrganizationEntry.Organization {
        return OrganizationEntry.Organization(
                logoUrl = profile.orgLogoUrl,
                isSignoutEnabled = isSignoutEnabled,
                userId = profile.id,
                isActiveUser = isActiveUser,
                email = profile.eMail ?:"",
                organizationName = profile.organizationName ?: ResourceUtils.string(R.string.no_name))
    }
}

/*
 * Contract for the local organization cache: reading or writing one organization, reading or
 * storing all of them, and an update driven by a flag and a list of cached ids.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.Organization

interface OrganizationLocalStore {
    fun getOrganization(orgId: Int): Organization?
    fun setOrganization(org: Organization)
    fun getOrganizationsList(): ArrayList<Organization>?
    fun storeOrganizations(orgList: Set<Organization>)
    fun updateOrganizations(hasUpdatedOrganizations: Boolean, idsOfOrganizationsInPPCache: ArrayList<Int>)
}

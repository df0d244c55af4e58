/*
 * Builds the organization list for the add-partners screen from cached data and turns taps into
 * navigation calls on the attached view.
 */
package net.pellania.androidclient.newdesign.add_partners

import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationEntry
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl

class AddPartnersPresenter(private val cc: CacheController, private val accountKey: AccountKey) : PresenterBase<View>(), Presenter {

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // Drops null entries and organizations not marked as business partners.
        val organizations = cc.getOrganizationsList().orEmpty().filter { it != null && it.isMyBusinessPartner }

        if (organizations.isEmpty()) mView?.showOrganizationList(emptyList())

        mView?.let {
            val data: MutableList<OrganizationEntry> = ArrayList(organizations.size)
            organizations.forEach {
                // Logo URL is set only when the organization has a logo. For example, id 7 with no
                // logo gives a null URL.
                data.add(OrganizationEntry(
                    it!!.id,
                    it.name,
                    0,
                    if (it.hasLogo) OrganizationEntry.createOrgLogoUrl(accountKey.baseUrl(), it.id) else null
                ))
            }
            it.showOrganizationList(data)
        }
    }

    override fun onOrgChosen(entry: OrganizationEntry) {
        // Passes the entry's id and name through unchanged.
        mView?.openAddPartnersView(entry.orgId, entry.orgName)
    }

    override fun onCreateOrgClicked() {
        mView?.openNewOrgView()
    }

    companion object {
        private const val TAG = "AddPartnersToOrgPresenter"
    }
}

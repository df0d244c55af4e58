/*
 * Navigation and close calls that the add-partners presenter makes on its screen.
 */
package net.pellania.androidclient.newdesign.add_partners

import net.pellania.androidclient.loginflow.ui.pages.choose_org.ChooseOrgContract
import net.pellania.androidclient.newdesign.arch.MvpContract

interface View : MvpContract.View, ChooseOrgContract.View {

    fun openAddPartnersView(orgId: Int, orgName: String)

    fun openNewOrgView()

    fun close()
}

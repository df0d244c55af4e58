/*
 * Pairs the organization chooser view, which displays entries, with its presenter, which receives
 * the entry the user picks.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org

import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationEntry

interface ChooseOrgContract {
    interface View {
        fun showOrganizationList(orgList: List<OrganizationEntry>)
    }

    interface Presenter {
        fun onOrgChosen(entry: OrganizationEntry)
    }
}

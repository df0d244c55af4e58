package net.pellania.androidclient.newdesign.add_partners

import net.pellania.androidclient.loginflow.ui.pages.choose_org.ChooseOrgContract
import net.pellania.androidclient.newdesign.arch.MvpContract

/**
 * Adds the create-organization tap to the shared presenter contracts.
 */
interface Presenter : MvpContract.Presenter<View>, ChooseOrgContract.Presenter {

    fun onCreateOrgClicked()
}

package net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview

import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract

/**
 * Presenter for the add-teammates page, bound to AddTeammatesView and also implementing the
 * add-teammates list presenter contract.
 */
interface Presenter: LoginFlowPageContract.Presenter<AddTeammatesView>, AddTeammatesContract.Presenter

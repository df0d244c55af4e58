package net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview

import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract

/**
 * Combines the login flow page view contract with the add-teammates list view contract into one
 * view type.
 */
interface AddTeammatesView: LoginFlowPageContract.View, AddTeammatesContract.View

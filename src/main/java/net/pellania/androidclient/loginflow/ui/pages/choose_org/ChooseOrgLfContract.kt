/*
 * Joins the login-flow page contracts with the choose-organization contracts, so one presenter and
 * one view serve both roles.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract

interface ChooseOrgLfContract {
    interface Presenter:     LoginFlowPageContract.Presenter<View>, ChooseOrgContract.Presenter
    interface View:          LoginFlowPageContract.View, ChooseOrgContract.View
}

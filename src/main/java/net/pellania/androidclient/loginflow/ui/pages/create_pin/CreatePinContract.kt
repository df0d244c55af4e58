/*
 * Declares the create-PIN page's view and a presenter that adds only openNextScreen.
 */
package net.pellania.androidclient.loginflow.ui.pages.create_pin

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract

interface CreatePinContract {
    interface View : LoginFlowPageContract.View
    interface Presenter : LoginFlowPageContract.Presenter<View> {
        fun openNextScreen()
    }
}

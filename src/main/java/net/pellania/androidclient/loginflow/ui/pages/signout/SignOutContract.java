package net.pellania.androidclient.loginflow.ui.pages.signout;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

/**
 * Contract for the page shown while an account is signed out.
 */
public interface SignOutContract {

    interface View extends LoginFlowPageContract.View {
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {
    }
}

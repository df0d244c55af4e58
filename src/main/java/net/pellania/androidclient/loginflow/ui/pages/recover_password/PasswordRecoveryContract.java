package net.pellania.androidclient.loginflow.ui.pages.recover_password;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

/**
 * Contract for the page that tells the user a recovery letter was sent.
 */
public interface PasswordRecoveryContract {

    interface View extends LoginFlowPageContract.View {

        void setEmail(String email);
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {
    }
}

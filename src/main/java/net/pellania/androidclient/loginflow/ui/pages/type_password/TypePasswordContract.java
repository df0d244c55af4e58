/*
 * Declares the two halves of the password page. The presenter gets the typed password and the
 * reset tap; the view shows the email, errors, the login limit and progress.
 */
package net.pellania.androidclient.loginflow.ui.pages.type_password;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

/**
 * Contract for the page that signs in with the account's password.
 */
public interface TypePasswordContract {

    interface View extends LoginFlowPageContract.View {

        void setEmail(String email);

        void showPasswordError(String error);

        void setLoginLimitVisible(boolean visible);

        void setProgressShown(boolean shown);

        void setInputEnabled(boolean enabled);
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

        void onNextClicked(String password);

        void onResetPasswordClicked();
    }
}

/*
 * Pairs the error page's view, which takes a title and a message string, with a presenter that
 * adds no methods.
 */
package net.pellania.androidclient.loginflow.ui.pages.error;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

public interface LoginErrorContract {

    interface View extends LoginFlowPageContract.View {
        void setErrorTitle(String title);
        void setErrorMessage(String message);
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

    }
}

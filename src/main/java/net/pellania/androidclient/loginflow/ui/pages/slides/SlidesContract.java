package net.pellania.androidclient.loginflow.ui.pages.slides;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

/**
 * Contract for the first page of the flow: the welcome slides with log in and sign up.
 */
public interface SlidesContract {

    interface View extends LoginFlowPageContract.View {
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

        void onLoginClicked();

        void onSignUpClicked();
    }
}

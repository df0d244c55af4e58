/*
 * Defines the organization-name sign-up page as a view/presenter pair: the presenter receives
 * organization and phone input and Next clicks, and drives the view's error, button, input and
 * progress state.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_org;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

public interface AskOrgContract {

    interface View extends LoginFlowPageContract.View {

        void showNotValidNameError();

        void setNextButtonEnabled(boolean enabled);

        void setInputEnabled(boolean enabled);

        void setProgressShown(boolean shown);
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

        void onOrgInputChanged(String orgName);
        void onPhoneInputChanged(String phone);
        void onNextClicked();

    }

}

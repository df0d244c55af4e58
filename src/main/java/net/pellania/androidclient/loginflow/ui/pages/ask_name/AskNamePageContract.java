/*
 * Ties the name page's view and presenter together by extending both the login-flow page contract
 * and the shared image-editing contract, then adding the name form's own calls.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_name;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditPersonImagesContract;

public interface AskNamePageContract {

    /**
     * The presenter drives these three setters to lock the form and show progress during the
     * signup request.
     */
    interface View extends LoginFlowPageContract.View, EditPersonImagesContract.View {
        void setNextButtonEnabled(boolean enabled);
        void setProgressVisible(boolean visible);
        void setInputEnabled(boolean enabled);
    }

    /**
     * The view calls these as the user edits the form or taps Next.
     */
    interface Presenter extends LoginFlowPageContract.Presenter<View>, EditPersonImagesContract.Presenter<View> {
        void onNextClicked();
        void onFirstNameChanged(String newFirstName);
        void onLastNameChanged(String newLastName);
        void onMarketingFlagChanged(boolean flag);
        void onTosFlagChanged(boolean flag);
    }
}

/*
 * Declares what the login-flow presenter can ask of its screen: show one page, chosen by a Page
 * value, with a Bundle of arguments; open the main UI for a user; or restart login for a user. The
 * Presenter adds nothing beyond the shared MvpContract presenter.
 */
package net.pellania.androidclient.loginflow.ui.navigation;

import android.os.Bundle;

import net.pellania.androidclient.newdesign.arch.MvpContract;

public interface LoginFlowNavigationContract {

    interface Presenter extends MvpContract.Presenter<View> {
    }

    interface View extends MvpContract.View {

        void showLoginFlowPage(Page page, Bundle params);
        void showZenvirenUiForUser(int userId);
        void launchLoginForUser(int userId);
    }

    enum Page {
        Slides,
        Start,
        PasswordOptions,
        AccessCode,
        SecondFactor,
        Password,
        Name,
        OrgName,
        Loading,
        SignOut,
        AddTeammatesPreview,
        Error,
        RecoverPassword,
        ChooseOrg,
        CreatePIN,
        BlockedOrganization
    }
}

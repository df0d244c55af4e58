/*
 * Defines the sign-in options page contract. The two constants tag a reCAPTCHA request so that the
 * result routed through onRecaptchaSuccess reaches the matching password or access-code
 * continuation.
 */
package net.pellania.androidclient.loginflow.ui.pages.password_options;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

public interface PasswordOptionsContract {

    int ACCESS_CODE_CAPTCHA = 1;
    int PASSWORD_CAPTCHA = 2;

    interface View extends LoginFlowPageContract.View {

        void setRequestCodeVisible(boolean visible);
        void setEnterPasswordVisible(boolean visible);
        void setProgressVisible(boolean visible);
        void setSamlVisible(boolean visible);

        void setButtonsEnabled(boolean enabled);

        /**
         * destination is one of the two constants above, and it is handed back in
         * onRecaptchaSuccess.
         */
        void startRecaptcha(String key, int destination);
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

        void onEnterPasswordClicked();
        void onSamlClicked();
        void onRequestCodeClicked();
        void onRecaptchaSuccess(String token, int destination);
    }
}

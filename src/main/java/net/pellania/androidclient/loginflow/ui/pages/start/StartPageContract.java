/*
 * Pairs the start page's two sides. View lists the display commands the presenter may issue, and
 * Presenter lists the callbacks the view fires on user actions. Each extends the login flow's page
 * contract, and Presenter is typed to this View.
 */
package net.pellania.androidclient.loginflow.ui.pages.start;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

public interface StartPageContract {
    interface View extends LoginFlowPageContract.View {
        void setNextButtonEnabled(boolean isEnabled);
        void showEmailInputError(String error);
        void showBaseUrlInputError(String error);
        void setEmailText(String email);
        void showKeyboardAndFocusOnBaseUrl();
        void setBaseDomain(String baseDomain);

        /**
         * Toggle the progress bar.
         *
         * @param shown true if we should show the progress bar, false if we should hide it
         */
        void setProgressShown(boolean shown);

        void setInputEnabled(boolean enabled);

        /**
         * In Start, the login is put directly before the dialog body text.
         */
        void alertNewAccount(String login);

        void hideKeyboard();

        void setBaseUrlButtonVisibility(boolean isVisible);
        void setBaseUrlInputVisibility(boolean isVisible);

        void startRecaptcha(String recaptchaKey);

        void showNoUserWithEmailAlert();
    }

    interface Presenter extends LoginFlowPageContract.Presenter<StartPageContract.View> {
        void onNextPressed();

        void onOfferToCreateAccountAccepted();

        /**
         * Start passes the email field's full text after each change.
         */
        void onEmailInputChanged(String emailOrPhone);

        void onBaseUrlInputChanged(String baseUrl);

        void onBaseUrlButtonClick();
        void onClearUrlClick();

        /**
         * Start calls this only with a non-empty reCAPTCHA token.
         */
        void onRecaptchaSuccess(String userResponseToken);
    }
}

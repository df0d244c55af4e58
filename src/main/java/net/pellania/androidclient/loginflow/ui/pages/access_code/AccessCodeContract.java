/*
 * Pairs the access-code view with its presenter. The presenter receives the entered code, taps on
 * the phone and table hints, and resend clicks. It drives the view's input, progress, sent-code
 * hint, resend button, retry-limit notice, alternative-way hint and keyboard.
 */
package net.pellania.androidclient.loginflow.ui.pages.access_code;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

/**
 * Contract for the page that takes the 6-digit code sent by email, SMS or push, for first-factor
 * and second-factor login.
 */
public interface AccessCodeContract {

    interface View extends LoginFlowPageContract.View {

        void showInputHint(CharSequence hint);

        void showInputError(String error);

        void resetInput();

        void setInputEnabled(boolean enabled);

        void setProgressVisible(boolean visible);

        void setCodeSentHintText(CharSequence text);

        void setCodeSentHintVisible(boolean visible);

        void setResendButtonVisible(boolean visible);

        void setRetriesLimitReachedVisible(boolean visible);

        void showAnotherWayHint(boolean onPhone, String email);

        void showKeyboard();

        void hideKeyboard();
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

        /**
         * Receives the code exactly as the view collects it. The contract itself places no length
         * or format check on it.
         */
        void onCodeEntered(String code);

        void onPhoneHintClick();

        void onTableHintClick();

        void onResendClicked();
    }
}

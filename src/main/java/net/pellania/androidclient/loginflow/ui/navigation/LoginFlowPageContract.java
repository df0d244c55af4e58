/*
 * Defines the contract shared by single login-flow pages: a view that can hide its activity and
 * show an error offering a positive and a negative choice, and a presenter that handles back
 * presses and both error button clicks.
 */
package net.pellania.androidclient.loginflow.ui.navigation;

import net.pellania.androidclient.newdesign.arch.MvpContract;

public interface LoginFlowPageContract {
    interface View extends MvpContract.View {
        void hideActivity();
        public void showErrorWithVariants(String tag, CharSequence errorText, String positiveBtnText, String negativeBtnText);
    }

    interface Presenter<T extends View> extends MvpContract.Presenter<T> {
        /**
         * обработчик back события,
         * @return - надо ли заблокировать дальнейшую обработку
         */
        boolean onBackPressed();
        void onErrorPositiveButtonClicked();
        void onErrorNegativeButtonClicked();
    }
}

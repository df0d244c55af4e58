/*
 * Pairs the loading page view, which takes integer progress and a navigation panel decoration
 * call, with a presenter that adds no methods.
 */
package net.pellania.androidclient.loginflow.ui.pages.loading;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;

public interface LoadingPageContract {

    interface View extends LoginFlowPageContract.View {
        void setLoadingProgress(int progress);

        void showNavigationPanelDecoration();
    }

    interface Presenter extends LoginFlowPageContract.Presenter<View> {

    }
}

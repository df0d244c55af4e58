/*
 * Presenter for the welcome slides. It keeps no state of its own and answers either button with a
 * ShowStartLoginFlowAction carrying false.
 */
package net.pellania.androidclient.loginflow.ui.pages.slides;

import android.os.Bundle;

import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.SimplePagesPresenterBase;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

/**
 * Both buttons lead to the start page, which tells a new account from an existing one by the
 * email entered there.
 */
public class SlidesPresenterImpl extends SimplePagesPresenterBase<SlidesContract.View, LoginFlowAction> implements SlidesContract.Presenter {

    public SlidesPresenterImpl(PageActionHandler pageActionHandler, Bundle startArguments, SystemInfo systemInfo) {
        super(pageActionHandler, LoginFlowNavigationContract.Page.Slides, startArguments);
    }

    @Override
    protected LoginFlowAction recoverStartAction(Bundle startArguments) {
        // Ignores the bundle, since the start action is always the ShowSlides constant and the
        // page needs nothing from its arguments.
        return LoginFlowAction.ShowSlides;
    }

    @Override
    public void onLoginClicked() {
        // The false flag differs from the true sent when the blocked-organization page adds a new
        // login.
        onNewAction(new ShowStartLoginFlowAction(false));
    }

    @Override
    public void onSignUpClicked() {
        onNewAction(new ShowStartLoginFlowAction(false));
    }
}

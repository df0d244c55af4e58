/*
 * Rebuilds the RecoverPasswordFlowAction from the page's start bundle and, once the view is ready,
 * passes the action's email to the view.
 */
package net.pellania.androidclient.loginflow.ui.pages.recover_password;

import android.os.Bundle;

import net.pellania.androidclient.loginflow.domain.actions.RecoverPasswordFlowAction;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.SimplePagesPresenterBase;

/**
 * Shows the address the recovery letter went to.
 */
public class PasswordRecoveryPresenterImpl extends SimplePagesPresenterBase<PasswordRecoveryContract.View, RecoverPasswordFlowAction> implements PasswordRecoveryContract.Presenter {

    public PasswordRecoveryPresenterImpl(PageActionHandler pageActionHandler, Bundle startArguments) {
        super(pageActionHandler, LoginFlowNavigationContract.Page.RecoverPassword, startArguments);
    }

    @Override
    protected RecoverPasswordFlowAction recoverStartAction(Bundle startArguments) {
        return RecoverPasswordFlowAction.deserialize(startArguments);
    }

    @Override
    public void onViewReady(PasswordRecoveryContract.View view) {
        // The base call runs first; then the email from the action recovered from the start bundle
        // is pushed to the view.
        super.onViewReady(view);
        view.setEmail(mAction.getEmail());
    }
}

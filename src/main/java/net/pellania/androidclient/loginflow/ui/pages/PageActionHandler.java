package net.pellania.androidclient.loginflow.ui.pages;

import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;

/**
 * What a login page presenter hands back to the flow: the next action, an error it did not handle
 * itself, and the end of its page.
 */
public interface PageActionHandler {
    void onPageClosed(LoginFlowNavigationContract.Page page);

    void onNewAction(LoginFlowAction loginFlowAction);

    void onError(Throwable error);
}

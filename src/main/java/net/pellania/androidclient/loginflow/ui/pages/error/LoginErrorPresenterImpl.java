/*
 * Chooses the error page's title and message from the error type in the start action, and turns
 * back presses into a start-page action. The action is rebuilt from the start arguments bundle.
 * When the view is ready, the type picks a pair of string resources that are pushed to the view.
 */
package net.pellania.androidclient.loginflow.ui.pages.error;

import android.os.Bundle;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.domain.actions.ShowErrorLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.SimplePagesPresenterBase;
import net.pellania.androidclient.utils.ResourceUtils;

public class LoginErrorPresenterImpl extends SimplePagesPresenterBase<LoginErrorContract.View, ShowErrorLoginFlowAction>
implements LoginErrorContract.Presenter {

    public LoginErrorPresenterImpl(PageActionHandler pageActionHandler, Bundle startArguments) {
        super(pageActionHandler, LoginFlowNavigationContract.Page.Error, startArguments);
    }

    @Override
    public void onViewReady(LoginErrorContract.View view) {
        super.onViewReady(view);
        String title;
        String message;
        // AccessDenied uses the pair ending in 1 and InvalidLogin the pair ending in 2; any other
        // error type falls back to the generic pair ending in 0.
        switch (mAction.getErrorType()) {
            case AccessDenied:
                title = ResourceUtils.string(R.string.al_show_error_title1);
                message = ResourceUtils.string(R.string.al_show_error_text1);
                break;

            case InvalidLogin:
                title = ResourceUtils.string(R.string.al_show_error_title2);
                message = ResourceUtils.string(R.string.al_show_error_text2);
                break;

            default:
                title = ResourceUtils.string(R.string.al_show_error_title0);
                message = ResourceUtils.string(R.string.al_show_error_text0);
                break;
        }

        mView.setErrorTitle(title);
        mView.setErrorMessage(message);
    }

    @Override
    public boolean onBackPressed() {
        // Back emits a start-page action and always returns true.
        onNewAction(new ShowStartLoginFlowAction(false));
        return true;
    }

    @Override
    protected ShowErrorLoginFlowAction recoverStartAction(Bundle startArguments) {
        return ShowErrorLoginFlowAction.deserialize(startArguments);
    }
}

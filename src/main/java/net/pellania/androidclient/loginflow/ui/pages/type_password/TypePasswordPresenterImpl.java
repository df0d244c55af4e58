/*
 * Runs the password page from an EnterCodeLoginFlowAction recovered from the start bundle, which
 * supplies the base URL, email, person id and recaptcha token. Next and reset each build a use
 * case and pass it to launch, which shows progress for the request. launch routes the resulting
 * action to onNewAction and failures to onError. Two login errors are shown on the page; the rest
 * go to the base class.
 */
package net.pellania.androidclient.loginflow.ui.pages.type_password;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationSingleUseCase;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Signs in with email and password, or asks the server to send a password recovery letter.
 */
public class TypePasswordPresenterImpl extends PagesPresenterBase<TypePasswordContract.View, EnterCodeLoginFlowAction> implements TypePasswordContract.Presenter {

    public TypePasswordPresenterImpl(PageActionHandler pageActionHandler, AuthorizationUseCaseProvider useCases, SchedulerProvider schedulers, Bundle startArguments) {
        super(LoginFlowNavigationContract.Page.Password, pageActionHandler, useCases, schedulers, startArguments);
    }

    @Override
    protected EnterCodeLoginFlowAction recoverStartAction(Bundle startArguments) {
        return EnterCodeLoginFlowAction.deserialize(startArguments);
    }

    @Override
    public void onViewReady(TypePasswordContract.View view) {
        super.onViewReady(view);
        view.setEmail(mAction.getEmail());
    }

    @Override
    public void onNextClicked(String password) {
        // An empty password starts no request; the view already keeps Next off in that case.
        if (TextUtils.isEmpty(password)) return;
        launch(mUseCases.signInWithPassword(mAction.getBaseUrl(), mAction.getEmail(), password, mAction.getPersonId(), mAction.getRecaptchaToken()));
    }

    @Override
    public void onResetPasswordClicked() {
        launch(mUseCases.recoverPassword(mAction.getBaseUrl(), mAction.getEmail(), mAction.getPersonId()));
    }

    private void launch(AuthorizationSingleUseCase<LoginFlowAction> useCase) {
        // observeOn comes before doOnEvent, so hiding progress and both result handlers run on the
        // main thread. doOnEvent fires on success and on error, so progress ends whichever way the
        // request finishes.
        Disposable disposable = useCase.launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe(d -> showProgress(true))
                .doOnEvent((action, e) -> showProgress(false))
                .subscribe(this::onNewAction, this::onError);
        mDisposables.add(disposable);
    }

    private void showProgress(boolean shown) {
        // The view may be detached when a request finishes, so a null view skips the update.
        if (mView == null) return;
        mView.setProgressShown(shown);
        // Input is disabled while progress shows. When input is re-enabled, the view keeps Next
        // off if the password is empty.
        mView.setInputEnabled(!shown);
    }

    @Override
    protected boolean onLoginFlowErrorReceived(LoginFlowError loginFlowError) {
        // Without a view nothing can be shown here, so every error goes to the base handler.
        if (mView == null) return super.onLoginFlowErrorReceived(loginFlowError);
        // Returning true marks the error as handled here. Too many attempts shows the limit
        // notice, and a wrong login shows the incorrect-password text under the field.
        if (loginFlowError.type == LoginFlowError.Type.AttemptsExceeded) {
            mView.setLoginLimitVisible(true);
            return true;
        }
        if (loginFlowError.type == LoginFlowError.Type.InvalidLogin) {
            mView.showPasswordError(ResourceUtils.string(net.pellania.resources.R.string.al_error_pass_incorrect));
            return true;
        }
        return super.onLoginFlowErrorReceived(loginFlowError);
    }
}

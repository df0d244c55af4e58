/*
 * Finishes sign-up by collecting an organization name and phone number, then submitting them with
 * the user details carried in the page's start action. The input callbacks store both strings and
 * toggle Next. onNextClicked validates the name, runs the sign-up use case, locks the view while
 * it runs, and hands the resulting action to onNewAction. An error dialog's positive button
 * repeats the same submission.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_org;

import android.os.Bundle;
import android.text.TextUtils;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.loginflow.domain.actions.AskOrgLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.common.Constant;

public class AskOrgPresenterImpl extends PagesPresenterBase<AskOrgContract.View, AskOrgLoginFlowAction>
implements AskOrgContract.Presenter {

    /**
     * Both start empty rather than null, so the length checks below work before either field has
     * reported input.
     */
    private String mOrgName = "";
    private String mPhone = "";

    public AskOrgPresenterImpl(PageActionHandler pageActionHandler, AuthorizationUseCaseProvider useCases, SchedulerProvider schedulers, Bundle startArguments) {
        super(LoginFlowNavigationContract.Page.OrgName, pageActionHandler, useCases, schedulers, startArguments);
    }


    @Override
    public void onOrgInputChanged(String newOrgName) {
        mOrgName = newOrgName;
        if (mView != null) {
            // Next is enabled only while both fields are non-empty; for example, org "A" with an
            // empty phone keeps it disabled.
            mView.setNextButtonEnabled(mOrgName.length() > 0 && mPhone.length() > 0);
        }
    }

    @Override
    public void onPhoneInputChanged(String newPhone) {
        mPhone = newPhone;
        if (mView != null) {
            mView.setNextButtonEnabled(mOrgName.length() > 0 && mPhone.length() > 0);
        }

    }

    @Override
    public void onNextClicked() {
        // An empty name ends the click silently, and the phone is not rechecked here.
        if (TextUtils.isEmpty(mOrgName)) return;
        if (!isValidOrgName(mOrgName)) {
            if (mView != null) {
                mView.showNotValidNameError();
            }
            return;
        }

        // The result is observed on the main scheduler, and the subscription is kept in
        // mDisposables with the page's other work.
        mDisposables.add(mUseCases.completeSignUpWithOrgName(mAction.getBaseUrl(),
                mAction.getUserId(),
                mAction.getFirstName(),
                mAction.getLastName(),
                mAction.isMarketingChecked(),
                mOrgName,
                mPhone,
                mAction.getCookieValue(),
                mAction.getPersonCookieValue()
                )
                .launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe(disposable -> {
                    if (mView != null) {
                        mView.setProgressShown(true);
                        mView.setNextButtonEnabled(false);
                        mView.setInputEnabled(false);
                    }
                })
                .doOnEvent((action, e) -> {
                    if (mView == null) return;
                    mView.setProgressShown(false);
                    mView.setNextButtonEnabled(true);
                    mView.setInputEnabled(true);
                })
                .subscribe(action -> {
                            // Success logs a SIGN_UP remote event before moving on to the returned
                            // action.
                            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.SIGN_UP));
                            onNewAction(action);
                        },
                        e-> onError(e)));
    }

    @Override
    public void onErrorPositiveButtonClicked() {
        super.onErrorPositiveButtonClicked();
        // Retrying reruns the whole validation and request with the current name and phone.
        onNextClicked();
    }

    @Override
    protected AskOrgLoginFlowAction recoverStartAction(Bundle startArguments) {
        return AskOrgLoginFlowAction.deserialize(startArguments);
    }

    private boolean isValidOrgName(String orgName) {
        // A name is rejected if the notValidSymbols pattern matches anywhere in it, because find()
        // searches substrings rather than the whole string.
        return !Constant.notValidSymbols.matcher(orgName).find();
    }
}

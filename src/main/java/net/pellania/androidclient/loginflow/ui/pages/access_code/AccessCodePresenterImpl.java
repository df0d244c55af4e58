/*
 * Presenter for the login flow's access-code page: it checks typed input, submits six-digit codes
 * for first- or second-factor sign-in, and sends requests to resend the code. Two TimerUseCase
 * countdowns and a delayed 20-second timer decide when the code-sent hint and the resend button
 * appear. SMS codes use the 180-second countdown, and other codes use the 60-second one. Results
 * are observed on the main scheduler and checked against a null mView, and each subscription is
 * added to mDisposables. mRecentActionType records whether the last request was a check or a
 * resend, so retries and connection errors act on the right one.
 */
package net.pellania.androidclient.loginflow.ui.pages.access_code;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationSingleUseCase;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.androidclient.newdesign.send_code.TimerUseCase;
import net.pellania.androidclient.utils.ResourceUtils;

public class AccessCodePresenterImpl extends PagesPresenterBase<AccessCodeContract.View, EnterCodeLoginFlowAction> implements AccessCodeContract.Presenter
{
    private static final String TAG = AccessCodePresenterImpl.class.getSimpleName();
    /**
     * Countdown length in seconds for SMS codes; it starts in the constructor and after a resend
     * that reports SMS delivery.
     */
    private static final int RESEND_SMS_TIME_SECONDS = 180;
    /**
     * Countdown length for non-SMS codes, started from onViewReady only in the branch that shows
     * the mobile-device hint.
     */
    private static final int SECONDS_BEFORE_FIRST_SMS = 60;
    /**
     * Seconds that postShowResend waits before it reveals the resend button.
     */
    private static final int RESEND_DELAY_TIME = 20;

    /**
     * Chooses the variant of the alternative-delivery hint; true selects the phone variant and the
     * two hint click handlers set it.
     */
    private boolean mHintTypeIsPhone = true;
    /**
     * Set by any non-empty input and never reset; while it is false, showAnotherWayHint also hides
     * the keyboard.
     */
    private boolean mCodeWasEntered = false;
    /**
     * Last full six-digit code, kept so a retry from the error dialog resubmits the same value.
     */
    private String mCode;
    /**
     * Handle of the pending delayed-resend timer; a non-null value also tells onViewReady that a
     * delay was already posted.
     */
    private Disposable mShowResendDisposable;
    private final TimerUseCase oneMinuteTimerUseCase = new TimerUseCase(SECONDS_BEFORE_FIRST_SMS);
    private final TimerUseCase threeMinuteTimerUseCase = new TimerUseCase(RESEND_SMS_TIME_SECONDS);

    /**
     * Null until the first check or resend; while it is null, the error handlers skip the
     * action-specific behavior.
     */
    private ActionType mRecentActionType;
    /**
     * Each value maps to checkCode or onResendClicked in the retry switch.
     */
    private enum ActionType {CheckCode, ResendCode}

    public AccessCodePresenterImpl(PageActionHandler pageActionHandler,
                                   LoginFlowNavigationContract.Page currentPageType,
                                   AuthorizationUseCaseProvider useCases,
                                   SchedulerProvider schedulers,
                                   Bundle arguments)
    {
        // mAction is read at the end of this constructor but is not assigned in this class, so it
        // has to be set by the time this call returns.
        super(currentPageType, pageActionHandler, useCases, schedulers, arguments);

        // Both timers write to the same hint text and resend button; only one of them runs in a
        // flow. While counting, the hint is visible and resend is hidden; once inactive, this flips.
        mDisposables.add(threeMinuteTimerUseCase.getTimerTextObservable()
                .subscribeOn(mSchedulers.computation())
                .observeOn(mSchedulers.main())
                .subscribe(
                        s -> {
                            // Ticks that arrive while no view is attached are dropped.
                            if (mView != null){
                                //noinspection ConstantConditions
                                mView.setCodeSentHintText(String.format(ResourceUtils.string(R.string.al_error_code_time_limit), s));
                                mView.setCodeSentHintVisible(threeMinuteTimerUseCase.isActive());
                                mView.setResendButtonVisible(!threeMinuteTimerUseCase.isActive());
                            }
                        },
                        this::onError)
        );

        mDisposables.add(oneMinuteTimerUseCase.getTimerTextObservable()
                .subscribeOn(mSchedulers.computation())
                .observeOn(mSchedulers.main())
                .subscribe(
                        s -> {
                            if (mView != null){
                                //noinspection ConstantConditions
                                mView.setCodeSentHintText(String.format(ResourceUtils.string(R.string.al_error_code_time_limit), s));
                                mView.setCodeSentHintVisible(oneMinuteTimerUseCase.isActive());
                                mView.setResendButtonVisible(!oneMinuteTimerUseCase.isActive());
                            }
                        },
                        this::onError)
        );

        // The countdown starts before any view exists, so its early ticks are dropped by the null
        // checks above.
        if (mAction.isSmsCode())
        {
            threeMinuteTimerUseCase.startTimer();
        }
    }

    @Override
    public void onViewReady(AccessCodeContract.View view)
    {
        super.onViewReady(view);

        // The && binds tighter than ||, so this reads as (second factor without SMS) or push or
        // SMS. SMS flows show the same hint but rely only on the three-minute timer.
        if (isSecondFactor() && !mAction.isSmsCode() || mAction.codeSentInPushNotification() || mAction.isSmsCode())
        {
            mView.showInputHint(ResourceUtils.string(R.string.enter_the_code_sent_to_your_mobile_device));
            // SMS codes already started the 180-second countdown in the constructor, so only other
            // codes start the 60-second one here.
            if (!mAction.isSmsCode())
                oneMinuteTimerUseCase.startTimer();
        }
        else
        {
            // First-factor login by email shows the request title and the email in bold, parsed as
            // HTML.
            mView.showInputHint(Html.fromHtml(
                    ResourceUtils.string(R.string.al_request_code_title) + "<br><b>" +
                            mAction.getEmail() + "</b>"));
        }

        // The delayed resend is only posted once, and only for first-factor login
        if (mShowResendDisposable != null || isSecondFactor())
        {
            // With an SMS code, the countdown restarts only once it has finished, so attaching a
            // view again keeps a running count.
            if (mAction.isSmsCode())
            {
                if (!threeMinuteTimerUseCase.isActive())
                    threeMinuteTimerUseCase.startTimer();
            }
            else if (isSecondFactor())
            {
                // Second-factor codes that are not SMS show resend at once, with no 20-second
                // delay.
                showResend();
            }
        }
        else
        {
            // First-factor login on its first pass: resend appears RESEND_DELAY_TIME seconds
            // later.
            postShowResend(null);
        }
    }

    @Override
    public void onCodeEntered(String code)
    {
        if (mView == null) return;
        // The flag is set even for input that the check below then rejects.
        if (!code.isEmpty()) mCodeWasEntered = true;
        mView.showInputError(null);

        // isDigitsOnly accepts the empty string, so clearing the field passes; "12a" or "1234567"
        // resets the input instead.
        if (!TextUtils.isDigitsOnly(code) || code.length() > 6)
        {
            _L.w(TAG, "onCodeEntered, code contains invalid symbols");
            mView.resetInput();
            return;
        }

        // Codes shorter than six digits wait for more input; exactly six digits submits the code
        // automatically.
        if (code.length() == 6)
        {
            mCode = code;
            checkCode();
        }
    }

    @Override
    public void onPhoneHintClick()
    {
        if (mView == null) return;
        mHintTypeIsPhone = true;
        showAnotherWayHint();
    }

    @Override
    public void onTableHintClick()
    {
        if (mView == null) return;
        mHintTypeIsPhone = false;
        showAnotherWayHint();
    }

    @Override
    public void onResendClicked()
    {
        if (mView == null) return;

        // Set before launching so that the error dialog's retry repeats a resend.
        mRecentActionType = ActionType.ResendCode;

        AuthorizationSingleUseCase<LoginFlowAction> asuc;
        if (isSecondFactor())
        {
            // Second-factor resend reuses the sign-in call, with null for the code and true as the
            // last argument.
            asuc = mUseCases.signInWithCodeSecondFactor(
                    mAction.getBaseUrl(),
                    mAction.getEmail(),
                    mAction.getSecret(),
                    mAction.getPersonId(), mAction.getType(), null, true);
        }
        else
        {
            // First-factor resend requests a new access code and passes the recaptcha token from
            // the start action.
            asuc = mUseCases.createAccessCode(
                    mAction.getBaseUrl(),
                    mAction.getEmail(),
                    mAction.getPersonId(),
                    mAction.getRecaptchaToken()
            );
        }

        mDisposables.add(
                asuc.launch()
                        .observeOn(mSchedulers.main())
                        .doOnSubscribe(disposable -> {
                            // Spinner on; any error text and any typed input are cleared before
                            // the request runs.
                            mView.setProgressVisible(true);
                            mView.showInputError(null);
                            mView.resetInput();
                        })
                        .subscribe(
                                action -> {
                                    if (mView == null) return;
                                    mView.setProgressVisible(false);
                                    if (mRecentActionType == null) return;

                                    // Only an EnterCodeLoginFlowAction changes state; any other
                                    // result just leaves the spinner hidden.
                                    if (!(action instanceof EnterCodeLoginFlowAction)) return;
                                    // Delivery channel and phone are copied from the new action,
                                    // so later isSmsCode checks and timer choices follow what the
                                    // resend reported.
                                    mAction.setSmsCode(((EnterCodeLoginFlowAction) action).isSmsCode());
                                    mAction.setPhoneNumber(((EnterCodeLoginFlowAction) action).getPhoneString());
                                    if(mAction.codeSentInPushNotification())
                                        mView.setCodeSentHintText(ResourceUtils.string(R.string.enter_the_code_sent_to_your_mobile_device));
                                    else if(mAction.isSmsCode())
                                    {
                                        mView.showInputHint(String.format(ResourceUtils.string(R.string.enter_the_code_sent_to_your_mobile_device), mAction.getPhoneString()));
                                        // Once it is active, this countdown's ticks take over the
                                        // hint text and hide resend until it ends.
                                        threeMinuteTimerUseCase.startTimer();
                                    }
                                    else
                                    {
                                        mView.setCodeSentHintText(Html.fromHtml(
                                                ResourceUtils.string(R.string.login_code_successfully_sent_to) + "<br><b>" +
                                                        mAction.getEmail() + "</b><br>" +
                                                        ResourceUtils.string(R.string.if_you_didnt_receive_the_code) + "<br>" +
                                                        ResourceUtils.string(R.string.please_check_your_spam_folder)));
                                    }
                                    mView.setCodeSentHintVisible(true);

                                    // Non-SMS resends hide resend again for 20 seconds; then
                                    // resend shows and the success hint is hidden.
                                    if(!mAction.isSmsCode())
                                        postShowResend(() -> mView.setCodeSentHintVisible(false));
                                },
                                this::onError
                        )
        );
    }

    private void checkCode()
    {
        // Lets the error dialog's positive button run this check again with the stored mCode.
        mRecentActionType = ActionType.CheckCode;

        AuthorizationSingleUseCase<LoginFlowAction> asuc;
        if (isSecondFactor())
        {
            // Same call as the second-factor resend, but with the code and null as the last
            // argument.
            asuc = mUseCases.signInWithCodeSecondFactor(
                    mAction.getBaseUrl(),
                    mAction.getEmail(),
                    mAction.getSecret(),
                    mAction.getPersonId(),
                    mAction.getType(),
                    mCode,
                    null);
        }
        else
        {
            asuc = mUseCases.signInWithAccessCode(
                    mAction.getBaseUrl(),
                    mAction.getEmail(),
                    mCode,
                    mAction.getPersonId());
        }

        mDisposables.add(
                asuc.launch()
                        .observeOn(mSchedulers.main())
                        .doOnSubscribe(disposable -> {
                            // Input stays disabled while the request is in flight, so typing
                            // cannot submit another check.
                            mView.setProgressVisible(true);
                            mView.setInputEnabled(false);

                            // Restart the delayed resend for first-factor login
                            if (!isSecondFactor())
                                postShowResend(null);
                        })
                        .doOnEvent((action, e) -> {
                            // doOnEvent runs on both success and error before the subscriber, so
                            // input and spinner come back before onNewAction or onError runs.
                            if (mView == null) return;
                            mView.setInputEnabled(true);
                            mView.setProgressVisible(false);
                        })
                        .subscribe(
                                action -> this.onNewAction(action),
                                this::onError)
        );
    }

    @Override
    protected void onConnectionError()
    {
        super.onConnectionError();

        // Only a failed resend gets a hint here; a failed check gets just the base handling.
        if (mRecentActionType == null) return;

        if (mRecentActionType.equals(ActionType.ResendCode))
        {
            // The no-connection message is shown in the code-sent hint area.
            mView.setCodeSentHintVisible(true);
            mView.setCodeSentHintText(ResourceUtils.string(R.string.no_connection));
        }
    }

    @Override
    public void onErrorPositiveButtonClicked()
    {
        super.onErrorPositiveButtonClicked();
        if (mRecentActionType == null) return;

        // A retry repeats whichever request ran last.
        switch (mRecentActionType)
        {
            case CheckCode: checkCode();    break;
            case ResendCode: onResendClicked();   break;
        }
    }

    @Override
    protected boolean onLoginFlowErrorReceived(LoginFlowError loginFlowError)
    {
        // Without a view, the error goes straight to the base handling.
        if (mView == null)
            return super.onLoginFlowErrorReceived(loginFlowError);

        if (loginFlowError.type == LoginFlowError.Type.AttemptsExceeded)
        {
            // Too many attempts lock the input for 60 seconds, and the error counts as handled.
            onRetriesLimitReached();
            return true;
        }
        else if (loginFlowError.type == LoginFlowError.Type.InvalidLogin)
        {
            mView.resetInput();
            // Resend is offered unless an SMS countdown is still running; for example, an SMS code
            // with 90 seconds left keeps the button hidden.
            if (!mAction.isSmsCode() || !threeMinuteTimerUseCase.isActive())
                mView.setResendButtonVisible(true);
            mView.showInputError(ResourceUtils.string(R.string.al_error_code_incorrect));
            mView.showKeyboard();
            return true;
        }

        return super.onLoginFlowErrorReceived(loginFlowError);
    }

    @Override
    protected EnterCodeLoginFlowAction recoverStartAction(Bundle startArguments)
    {
        // Rebuilds the start action from the page arguments.
        return EnterCodeLoginFlowAction.deserialize(startArguments);
    }

    private void onRetriesLimitReached()
    {
        mDisposables.add(
                Observable.timer(60000, TimeUnit.MILLISECONDS)
                        .observeOn(mSchedulers.main())
                        .doOnSubscribe(disposable -> {
                            // The lock starts on subscribe, and input comes back after 60000 ms
                            // only if a view is attached at that moment.
                            mView.resetInput();
                            mView.setInputEnabled(false);
                            mView.setRetriesLimitReachedVisible(true);
                        })
                        .subscribe(l -> {
                            if (mView == null) return;
                            mView.setInputEnabled(true);
                            mView.setRetriesLimitReachedVisible(false);
                        })
        );
    }

    private void postShowResend(Action onComplete)
    {
        // The previous timer is dropped from mDisposables before a new one is posted, so each call
        // starts the full 20-second wait again.
        if (mShowResendDisposable != null)
            mDisposables.remove(mShowResendDisposable);

        mShowResendDisposable =
            Observable.timer(RESEND_DELAY_TIME, TimeUnit.SECONDS)
                    .observeOn(mSchedulers.main())
                    .doOnSubscribe(disposable -> {
                        // Resend is hidden as soon as the timer is subscribed.
                        if (mView == null) return;
                        mView.setResendButtonVisible(false);
                    })
                    .doOnComplete(()-> {
                        if (mView == null) return;
                        showResend();
                        // The caller's extra step runs after resend is shown; onResendClicked
                        // passes one that hides the code-sent hint.
                        if (onComplete != null) onComplete.run();
                    })
                    .subscribe();

        mDisposables.add(mShowResendDisposable);
    }

    private void showResend()
    {
        // Resend takes the place of the code-sent hint; for push codes, the alternative-delivery
        // hint appears too.
        mView.setResendButtonVisible(true);
        mView.setCodeSentHintVisible(false);
        showAnotherWayHint();
    }

    private void showAnotherWayHint()
    {
        // Only codes delivered by push notification get the alternative-delivery hint.
        if (mView == null || !mAction.codeSentInPushNotification()) return;

        // The keyboard is hidden only if nothing has been typed yet.
        if (!mCodeWasEntered) mView.hideKeyboard();
        mView.showAnotherWayHint(mHintTypeIsPhone, mAction.getEmail());
    }

    private boolean isSecondFactor()
    {
        // A secret in the start action marks second-factor sign-in; null means first-factor login.
        return mAction.getSecret() != null;
    }

}

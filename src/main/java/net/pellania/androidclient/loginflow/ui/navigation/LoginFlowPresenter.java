/*
 * Drives page navigation for the login flow. onViewReady reads the launch arguments (logout,
 * add-account, blocked organization, invite data, passwordless token, stored user id, base domain)
 * and picks a first action. onNewAction turns each action into a page for the view, or handles
 * ShowZenvirenUi and RelaunchLogin directly. getPresenterForPage builds one presenter per page the
 * first time it is asked for and keeps it in a map until onPageClosed removes it. Nothing is shown
 * until onViewReady attaches a view, and actions sent after onViewCleared are dropped.
 */
package net.pellania.androidclient.loginflow.ui.navigation;

import android.content.ContentResolver;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.androidclient.P;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.cloud_message.RegisterServiceDeskTokenWorker;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.RelaunchLoginAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowErrorLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.SignOutLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.UserLoginCompleteLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.SimplePagesPresenterBase;
import net.pellania.androidclient.loginflow.ui.pages.access_code.AccessCodePresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview.AddTeammatesPreviewPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.ask_name.AskNamePresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.ask_org.AskOrgPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.UnitedBlockedPresenter;
import net.pellania.androidclient.loginflow.ui.pages.choose_org.ChooseOrgPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.create_pin.CreatePinPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.error.LoginErrorPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.loading.LoadingPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.password_options.PasswordOptionsPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.recover_password.PasswordRecoveryPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.signout.SignOutPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.slides.SlidesPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.start.StartPresenterImpl;
import net.pellania.androidclient.loginflow.ui.pages.type_password.TypePasswordPresenterImpl;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.AppStateInteractor;
import net.pellania.androidclient.ui.activity.DeepLinkUtils;
import net.pellania.common.Utils;

/**
 * Both the navigation presenter and the PageActionHandler for every page presenter it creates, so
 * page presenters report their next step back through onNewAction and onError.
 */
public class LoginFlowPresenter extends ViewModel implements LoginFlowNavigationContract.Presenter, PageActionHandler
{
    private static final String TAG = LoginFlowPresenter.class.getSimpleName();

    private final AuthorizationUseCaseProvider mUseCases;
    private final AccountController mAccountController;
    private final SystemInfo systemInfo;
    private final ContentResolver mContentResolver;
    private final DirManagerTemp mDirManagerTemp;
    private final SchedulerProvider mSchedulers;
    private final Bundle mArgs;
    private final AppStateInteractor appStateInteractor;
    private final Broadcaster broadcaster;
    private final AppDispatchers dispatchers;
    private final PreferencesManager pm;
    /**
     * A second AccountController taken from the constructor and passed only to the Loading and
     * Name presenters. Navigation decisions in this class use mAccountController.
     */
    private final AccountController ac;
    private final UrlProvider urlProvider;

    /**
     * Created lazily and set back to null when its last entry is removed, so every read must
     * handle null. Entries are keyed by each presenter's own pageType, not by the page that was
     * requested.
     */
    private Map<LoginFlowNavigationContract.Page, SimplePagesPresenterBase> mPagePresenters;
    private LoginFlowNavigationContract.View mView;

    /**
     * A value of 0 means there is no user: onViewReady treats 0 as a user that cannot be signed
     * out. It is cleared to 0 after a logout intent.
     */
    private int mUserId = 0;

    public LoginFlowPresenter(AuthorizationUseCaseProvider provider,
                              AccountController accountController,
                              DirManagerTemp dirManagerTemp,
                              PreferencesManager pm,
                              SchedulerProvider schedulerProvider,
                              ContentResolver contentResolver,
                              SystemInfo systemInfo,
                              AppStateInteractor appStateInteractor,
                              Bundle arguments,
                              AccountController ac,
                              UrlProvider urlProvider,
                              Broadcaster broadcaster,
                              AppDispatchers dispatchers)
    {
        mUseCases = provider;
        mAccountController = accountController;
        this.systemInfo = systemInfo;
        mDirManagerTemp = dirManagerTemp;
        this.pm = pm;
        mSchedulers = schedulerProvider;
        mContentResolver = contentResolver;
        this.appStateInteractor = appStateInteractor;
        mArgs = arguments;
        this.ac = ac;
        this.urlProvider = urlProvider;
        this.broadcaster = broadcaster;
        this.dispatchers = dispatchers;

        // With null arguments, mUserId keeps its value of 0.
        if(arguments != null)
        {
            mUserId = IntentHelper.unpackUserId(arguments);
        }
    }

    @Override
    public void onViewReady(LoginFlowNavigationContract.View view)
    {
        mView = view;

        // Used when none of the branches below match, for example on a plain launch with no
        // deep-link data and no authorized user.
        LoginFlowAction targetPage = LoginFlowAction.ShowSlides;

        String passLessLoginToken = DeepLinkUtils.getPassLessLoginToken(mArgs);
        String baseDomain = DeepLinkUtils.getBaseDomain(mArgs);
        Bundle inviteLoginData = DeepLinkUtils.getInviteLoginData(mArgs);

        // The branch order sets the priority: logout, then adding an account, blocked
        // organization, invite data, passwordless token, an already authorized mUserId, and
        // finally a bare base domain. Moving a branch changes which page wins when the arguments
        // match more than one case.
        if(DeepLinkUtils.isLogoutIntent(mArgs))
        {
            if(mUserId == 0)
            {
                _L.w(TAG, "onViewReady, unable to sign invalid user out");
                targetPage = new ShowStartLoginFlowAction(false);
            }
            else
            {
                _L.d(TAG, "onViewReady, SignOutLoginFlowAction");
                targetPage = new SignOutLoginFlowAction(mUserId);
            }

            // Cleared in both branches so the mUserId fallback in RelaunchLogin no longer points
            // at the user being signed out.
            mUserId = 0;
        }
        else if(DeepLinkUtils.isAddingAccount(mArgs))
        {
            // A data-centre account opens Start with its own URL. Any other add-account request
            // opens Start through the boolean constructor.
            targetPage = DeepLinkUtils.isAddingDcAccount(mArgs)
                    ? new ShowStartLoginFlowAction(DeepLinkUtils.getDcAccountUrl(mArgs))
                    : new ShowStartLoginFlowAction(true);
        }
        else if(DeepLinkUtils.isBlockedOrganization(mArgs))
        {
            targetPage = LoginFlowAction.BlockedOrganization;
        }
        else if(inviteLoginData != null)
        {
            // Bundle.getInt returns 0 and getString returns null when a key is missing, so a
            // partial invite bundle still reaches the lookup below.
            int personId = inviteLoginData.getInt("personId");
            String email = inviteLoginData.getString("email");

            AccountInfo account = mAccountController.getFirstAccount(personId);
            Profile profile = account != null ? mAccountController.getUserProfile(account.getAccountKey()) : null;
            // An invited person who already has an authorized profile on this device goes straight
            // to Loading as that user. Otherwise Start opens with the person id and email carried
            // along.
            if(profile != null && mAccountController.hasAuthorizedUserId(profile.id))
            {
                targetPage = ShowLoadingLoginFlowAction.forLoggedInUser(profile.id, urlProvider);
            }
            else
            {
                targetPage = new ShowStartLoginFlowAction(true, personId, email);
            }
        }
        else if(passLessLoginToken != null)
        {
            targetPage = ShowLoadingLoginFlowAction.forEasyLogin("https://" + baseDomain, passLessLoginToken);
        }
        else if(mAccountController.hasAuthorizedUserId(mUserId))
        {
            targetPage = ShowLoadingLoginFlowAction.forLoggedInUser(mUserId, urlProvider);
        }
        else if(baseDomain != null)
        {
            targetPage = new ShowStartLoginFlowAction("https://" + baseDomain);
        }

        // mView was set just above, so this call is not dropped by the null-view check in
        // onNewAction.
        onNewAction(targetPage);
    }

    @Override
    public void onViewCleared()
    {
        mView = null;
    }

    /**
     * Returns the cached presenter if one exists. Otherwise it builds a new one from the page's
     * start arguments and caches it, so a later call for the same page gets the same instance
     * until onPageClosed drops it.
     */
    public LoginFlowPageContract.Presenter getPresenterForPage(LoginFlowNavigationContract.Page page,
                                                               Bundle startArguments)
    {
        SimplePagesPresenterBase presenter = getPresenter(page);
        if(presenter != null)
        {
            return presenter;
        }

        switch (page)
        {
            case Slides:
            {
                presenter = new SlidesPresenterImpl(this, startArguments, systemInfo);
                break;
            }
            case Start:
            {
                presenter = new StartPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case PasswordOptions:
            {
                presenter = new PasswordOptionsPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case Password:
            {
                presenter = new TypePasswordPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case Loading:
            {
                presenter = new LoadingPresenterImpl(this, mUseCases, mSchedulers, startArguments, ac, pm, appStateInteractor);
                break;
            }
            // One implementation serves both pages. The page value is passed in so the presenter
            // knows which of the two it is acting as.
            case AccessCode:
            case SecondFactor:
            {
                presenter = new AccessCodePresenterImpl(this, page, mUseCases, mSchedulers, startArguments);
                break;
            }
            case AddTeammatesPreview:
            {
                presenter = new AddTeammatesPreviewPresenterImpl(this, mUseCases, mSchedulers, startArguments, broadcaster);
                break;
            }
            case RecoverPassword:
            {
                presenter = new PasswordRecoveryPresenterImpl(this, startArguments);
                break;
            }
            case Name:
            {
                presenter = new AskNamePresenterImpl(this,
                        mUseCases,
                        mSchedulers,
                        mContentResolver,
                        startArguments,
                        mDirManagerTemp,
                        urlProvider,
                        mAccountController,
                        ac,
                        broadcaster);
                break;
            }
            case OrgName:
            {
                presenter = new AskOrgPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case SignOut:
            {
                // The AppStateInteractor here comes from the static app component, not from the
                // appStateInteractor field.
                presenter = new SignOutPresenterImpl(this, mUseCases, mSchedulers, startArguments, P.getAppComponentStatic().appStateInteractor(), dispatchers);
                break;
            }
            case Error:
            {
                presenter = new LoginErrorPresenterImpl(this, startArguments);
                break;
            }
            case ChooseOrg:
            {
                presenter = new ChooseOrgPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case CreatePIN:
            {
                presenter = new CreatePinPresenterImpl(this, mUseCases, mSchedulers, startArguments);
                break;
            }
            case BlockedOrganization:
            {
                // The user component is looked up with the current account key when the presenter
                // is built, so that account key must be readable at this point.
                presenter = new UnitedBlockedPresenter(this,
                        startArguments,
                        mAccountController,
                        P.getUserComponentStatic(mAccountController.getCurrentAccountKey()).cc(),
                        urlProvider,
                        broadcaster,
                        P.getAppComponentStatic().appStateInteractor(),
                        dispatchers
                );
                break;
            }
        }

        // Cached under presenter.pageType. For AccessCode and SecondFactor this depends on the
        // presenter recording the page it was given.
        addPagePresenter(presenter);
        return presenter;
    }

    /**
     * Closing a page discards its presenter, so reopening that page builds a fresh one with new
     * start arguments.
     */
    @Override
    public void onPageClosed(LoginFlowNavigationContract.Page page)
    {
        if(Utils.Maps.isEmpty(mPagePresenters))
        {
            return;
        }

        mPagePresenters.remove(page);

        // Resetting to null keeps the map's state consistent with the null checks in getPresenter
        // and addPagePresenter.
        if(mPagePresenters.isEmpty())
        {
            mPagePresenters = null;
        }
    }

    @Override
    public void onNewAction(LoginFlowAction loginFlowAction)
    {
        // Actions that arrive while no view is attached are discarded, not queued. A page
        // presenter finishing work after onViewCleared therefore causes no navigation.
        if(mView == null)
        {
            return;
        }

        // Stays null for ShowZenvirenUi and RelaunchLogin, which navigate on their own instead of
        // opening a login page.
        LoginFlowNavigationContract.Page targetPage = null;

        switch (loginFlowAction.getActionType())
        {
            case ShowStart:
            {
                targetPage = LoginFlowNavigationContract.Page.Start;
                break;
            }
            case ShowLoginOptions:
            {
                targetPage = LoginFlowNavigationContract.Page.PasswordOptions;
                break;
            }
            case EnterCode:
            {
                targetPage = LoginFlowNavigationContract.Page.AccessCode;
                break;
            }
            case EnterPassword:
            {
                targetPage = LoginFlowNavigationContract.Page.Password;
                break;
            }
            case AskName:
            {
                targetPage = LoginFlowNavigationContract.Page.Name;
                break;
            }
            case AskOrgName:
            {
                targetPage = LoginFlowNavigationContract.Page.OrgName;
                break;
            }
            case ChooseOrg:
            {
                targetPage = LoginFlowNavigationContract.Page.ChooseOrg;
                break;
            }
            case ShowLoading:
            {
                targetPage = LoginFlowNavigationContract.Page.Loading;
                break;
            }
            case RecoverPassword:
            {
                targetPage = LoginFlowNavigationContract.Page.RecoverPassword;
                break;
            }
            case AddTeammates:
            {
                targetPage = LoginFlowNavigationContract.Page.AddTeammatesPreview;
                break;
            }
            case ShowSlides:
            {
                targetPage = LoginFlowNavigationContract.Page.Slides;
                break;
            }
            case ShowError:
            {
                targetPage = LoginFlowNavigationContract.Page.Error;
                break;
            }
            case SignOut:
            {
                targetPage = LoginFlowNavigationContract.Page.SignOut;
                break;
            }
            case ShowZenvirenUi:
            {
                // The generic action is rebuilt from its serialized form to read the typed user
                // id. The same round trip is repeated below to read the first-login flag.
                UserLoginCompleteLoginFlowAction action = UserLoginCompleteLoginFlowAction.deserialize(loginFlowAction.serialize());
                int userId = action.getUserId();
                if(IntentHelper.isValidUserID(userId))
                {
                    pm.setIsFirstLoginInOrganization(UserLoginCompleteLoginFlowAction.deserialize(loginFlowAction.serialize()).isFirstLoginInOrg());
                    String pushToken = pm.getPushToken();
                    // Service-desk token registration is queued only when a push token is stored,
                    // and it happens before the main UI is shown for the user.
                    if(!pushToken.isEmpty())
                    {
                        RegisterServiceDeskTokenWorker.enqueueWork(P.getApp(), pushToken);
                    }

                    mView.showZenvirenUiForUser(userId);
                }
                else
                {
                    _L.w(TAG, "onNewAction, ShowZenvirenUi, userId is invalid");
                    // An invalid user id sends the flow to the Error page through onError, not to
                    // the main UI.
                    onError(new LoginFlowError(LoginFlowError.Type.Unknown));
                }
                break;
            }
            case RelaunchLogin:
            {
                // Prefer the action's user, then the current user, then the first authorized account
                RelaunchLoginAction action = RelaunchLoginAction.deserialize(loginFlowAction.serialize());
                int userId = action.getUserId();
                if(IntentHelper.isValidUserID(userId))
                {
                    mView.launchLoginForUser(userId);
                }
                else if(IntentHelper.isValidUserID(mUserId))
                {
                    mView.launchLoginForUser(mUserId);
                }
                else
                {
                    List<Integer> ids = mAccountController.getAuthorizedUserIds();
                    if(Utils.Collections.isEmpty(ids))
                    {
                        // Recursion here is one level deep: ShowSlides maps straight to a page and
                        // does not reach this branch again.
                        onNewAction(LoginFlowAction.ShowSlides);
                    }
                    else
                    {
                        mView.launchLoginForUser(ids.get(0));
                    }
                }
                break;
            }
            case CreatePIN:
            {
                targetPage = LoginFlowNavigationContract.Page.CreatePIN;
                break;
            }
            case BlockedOrganization:
            {
                targetPage = LoginFlowNavigationContract.Page.BlockedOrganization;
                break;
            }
        }

        // The view receives the action's serialized form together with the page, so the opened
        // page can read the action's own fields.
        if(targetPage != null)
        {
            mView.showLoginFlowPage(targetPage, loginFlowAction.serialize());
        }
    }

    /**
     * The given Throwable is not inspected. Every error is reported as an Unknown LoginFlowError
     * and opens the Error page through the normal action path.
     */
    @Override
    public void onError(Throwable error)
    {
        onNewAction(new ShowErrorLoginFlowAction(new LoginFlowError(LoginFlowError.Type.Unknown)));
    }

    /**
     * ViewModel cleanup calls onDestroy, which does nothing. The cached page presenters and the
     * view reference are not released here.
     */
    @Override
    protected void onCleared()
    {
        super.onCleared();
        onDestroy();
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Returns null both when no page has been cached yet and when this page has no cached
     * presenter.
     */
    private SimplePagesPresenterBase getPresenter(LoginFlowNavigationContract.Page page)
    {
        return mPagePresenters != null
                ? mPagePresenters.get(page)
                : null;
    }

    /**
     * Creates the map on first use. Putting a presenter for a page that already has one replaces
     * the old entry.
     */
    private void addPagePresenter(SimplePagesPresenterBase presenter)
    {
        if(mPagePresenters == null)
        {
            mPagePresenters = new HashMap<>();
        }

        mPagePresenters.put(presenter.pageType, presenter);
    }
}

/*
 * Hosts the login flow's pages as fragments stacked in one container and takes its navigation
 * orders from a LoginFlowPresenter kept in a ViewModel. The presenter calls back through the View
 * interface to show a page, open the main UI for a user, or restart login for a user. Each page
 * shown is added on top of the back stack, with its class name as both tag and entry name. SAML
 * sign-in results arrive as intents built by samlSuccess; they are turned into cookies, a
 * login-success call and a loading action for the presenter. The presenter is attached in onCreate
 * before any intent is handled and detached in onDestroy.
 */
package net.pellania.androidclient.loginflow.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.ui.LoginFlowPresenterFactory;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.loginflow.ui.pages.access_code.AccessCode;
import net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview.AddTeammatesPreview;
import net.pellania.androidclient.loginflow.ui.pages.ask_name.AskName;
import net.pellania.androidclient.loginflow.ui.pages.ask_org.AskOrg;
import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.UnitedBlockedFragment;
import net.pellania.androidclient.loginflow.ui.pages.choose_org.ChooseOrg;
import net.pellania.androidclient.loginflow.ui.pages.create_pin.CreatePin;
import net.pellania.androidclient.loginflow.ui.pages.error.LoginError;
import net.pellania.androidclient.loginflow.ui.pages.loading.Loading;
import net.pellania.androidclient.loginflow.ui.pages.password_options.PasswordOptions;
import net.pellania.androidclient.loginflow.ui.pages.recover_password.PassRecovery;
import net.pellania.androidclient.loginflow.ui.pages.signout.SignOutFragment;
import net.pellania.androidclient.loginflow.ui.pages.slides.Slides;
import net.pellania.androidclient.loginflow.ui.pages.start.Start;
import net.pellania.androidclient.loginflow.ui.pages.type_password.TypePassword;
import net.pellania.androidclient.security.Pin;
import net.pellania.androidclient.ui.activity.DeepLinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.entity.CookieHelperKt;

import okhttp3.Cookie;

public class LoginFlowActivity extends AppCompatActivity implements LoginFlowNavigationContract.View{
    private static final String TAG = LoginFlowActivity.class.getSimpleName();
    /**
     * Intent actions that mark a SAML result; processSamlIntentIfNeeded acts only on the success
     * one, so an intent with the fail action is logged but otherwise ignored.
     */
    private static final String ACTION_SAML_SUCCESS = "net.pellania.androidclient.ui.activity.LoginFlowActivity.SamlSuccess";
    private static final String ACTION_SAML_FAIL = "net.pellania.androidclient.ui.activity.LoginFlowActivity.SamlFail";
    /**
     * Extra keys shared by samlSuccess, which writes them, and processSamlIntentIfNeeded, which
     * reads them back; both sides must use the same keys.
     */
    private static final String KEY_SAML_AUTH = "KEY_SAML_AUTH";
    private static final String KEY_SAML_PERSON = "KEY_SAML_PERSON";
    private static final String KEY_SAML_USER_ID = "KEY_SAML_USER_ID";
    private static final String KEY_SAML_DOMAIN = "KEY_SAML_DOMAIN";
    /**
     * Obtained from ViewModelProvider, so the same instance outlives configuration changes while
     * this activity is recreated around it.
     */
    private LoginFlowPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity starts in the stored mode.
        AppCompatDelegate.setDefaultNightMode(P.getAppComponentStatic().pm().getDarkMode());
        ResourceUtils.setContext(this);
        super.onCreate(savedInstanceState);
        _L.d(TAG, "onCreate: %s", getIntent());
        setContentView(R.layout.activity_login);
        // The factory runs only when no presenter exists yet for this activity, so the intent
        // extras it receives are those of the first creation, not of later recreations or new
        // intents.
        presenter = new ViewModelProvider(this, new LoginFlowPresenterFactory(
                        P.getDependencyInjector(this),
                        P.getAppComponentStatic().ac(),
                        P.getAppComponentStatic().dirManagerTemp(),
                        P.getAppComponentStatic().pm(),
                        getIntent().getExtras(),
                        P.getAppComponentStatic().contentResolver(),
                        P.getAppComponentStatic().systemInfo(),
                        UrlProvider.INSTANCE,
                        P.getAppComponentStatic().broadcaster(),
                        P.getAppComponentStatic().dispatchers(),
                        P.getAppComponentStatic().appStateInteractor()
        )).get(LoginFlowPresenter.class);

        // Attaches this activity as the view on every creation, including after rotation;
        // onDestroy detaches it again.
        presenter.onViewReady(this);
        // A restored activity skips SAML handling, so a success intent that was already applied
        // does not log the user in a second time.
        if (savedInstanceState == null) {
            processSamlIntentIfNeeded(getIntent());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a newer intent replaces the stored one, judged by the arrival time DeepLinkUtils
        // reads from each; getIntent is later passed on by showZenvirenUiForUser, so it must hold
        // the latest deep link. The SAML handling below runs for the new intent either way.
        if (DeepLinkUtils.getArrivalTime(intent) > DeepLinkUtils.getArrivalTime(getIntent())) {
            setIntent(intent);
        }
        _L.d(TAG, "onNewIntent: %s", intent);
        processSamlIntentIfNeeded(intent);
    }

    /////////////////////// SAML ///////////////////////

    private void processSamlIntentIfNeeded(Intent intent) {
        // Objects.equals keeps a null action from throwing; a missing user id extra becomes -1.
        String newIntentAction = intent.getAction();
        if (Objects.equals(newIntentAction, ACTION_SAML_SUCCESS)) {
            int userId = intent.getIntExtra(KEY_SAML_USER_ID, -1);
            String domain = intent.getStringExtra(KEY_SAML_DOMAIN);
            String auth = intent.getStringExtra(KEY_SAML_AUTH);
            String person = intent.getStringExtra(KEY_SAML_PERSON);
            // cookies fall back to the default domain when none was passed
            String cookieDomain = domain != null ? Uri.parse(domain).getHost() : null;
            if (cookieDomain == null) {
                cookieDomain = "default-host.example";
            }
            // Both cookie values are required; if either is missing no login is recorded and only
            // a connection error toast is shown.
            if (auth != null && person != null) {
                List<Cookie> cookies = new ArrayList<>();
                // samlSuccess passed only the cookie values, so the names and the host worked out
                // above are supplied here.
                cookies.add(CookieHelperKt.wrapCookie(".pyrusauth", auth, cookieDomain));
                cookies.add(CookieHelperKt.wrapCookie(".pyrusperson", person, cookieDomain));
                // The raw domain, which may be null, goes to the login call while the cookies
                // carry only its host; the presenter is then told to show loading for the
                // logged-in user.
                P.getAppComponentStatic().ac().onUserLoginSuccess(domain, cookies, userId, null, -1L);
                presenter.onNewAction(ShowLoadingLoginFlowAction.forLoggedInUser(userId, false));
            } else {
                Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        _L.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _L.d(TAG, "onDestroy");
        // Pairs with onViewReady in onCreate; the presenter itself outlives this activity across
        // recreation.
        presenter.onViewCleared();
    }

    @Override
    public void showZenvirenUiForUser(int userId) {
        _L.d(TAG, "showZenvirenUiForUser, opening zenviren for user %s", userId);
        // The UI intent is built from the current intent, which onNewIntent keeps as the newest
        // one, and this activity is finished so back does not return to login.
        startActivity(DeepLinkUtils.createIntentForUIActivity(getIntent(), userId));
        finish();
        // This runs after startActivity and finish, as in launchLoginForUser.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showLoginFlowPage(LoginFlowNavigationContract.Page page, Bundle arguments) {
        // newFragment stays null for a page that builds none, which the check after the switch
        // turns into a warning; pages that set no animations keep the fade defaults below.
        Fragment newFragment = null;
        String fragmentTag = "";
        int fragmentEnter = R.anim.fade_in;
        int fragmentExit = R.anim.fade_out;

        FragmentManager fm;
        switch (page) {
            case Slides:
                fm = getSupportFragmentManager();
                // popBackStack is asynchronous, so the count stays fixed through the loop and one
                // pop is queued per existing entry; once they run, Slides is the only entry left.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                fragmentTag = Slides.class.getName();
                newFragment = Slides.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case Start:
                fragmentTag = Start.class.getName();

                // If a Start entry is already on the stack, it and everything above it are popped;
                // the new Start fragment is then added on top.
                boolean stateIsAlreadySaved = false;
                for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    if (fragmentTag.equals(getSupportFragmentManager().getBackStackEntryAt(i).getName())) {
                        stateIsAlreadySaved = true;
                        break;
                    }
                }
                if (stateIsAlreadySaved) {
                    getSupportFragmentManager().popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                newFragment = Start.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case PasswordOptions:
                fragmentTag = PasswordOptions.class.getName();
                newFragment = PasswordOptions.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case Password:
                fragmentTag = TypePassword.class.getName();
                newFragment = TypePassword.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case Name:
                fm = getSupportFragmentManager();
                int backStackEntryCount = fm.getBackStackEntryCount();

                // If the top entry is the Loading page it is popped first, so AskName takes its
                // place and back from AskName skips the loading screen.
                if (backStackEntryCount > 0) {
                    String name = Loading.class.getName();
                    FragmentManager.BackStackEntry targetEntry = fm.getBackStackEntryAt(backStackEntryCount - 1);
                    if (name.equals(targetEntry.getName())) {
                        fm.popBackStack();
                    }
                }

                fragmentTag = AskName.class.getName();
                newFragment = AskName.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case OrgName:
                fragmentTag = AskOrg.class.getName();
                newFragment = AskOrg.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case Loading:
                fragmentTag = Loading.class.getName();
                newFragment = Loading.instantiate(this, fragmentTag, arguments);
                break;

            case AccessCode:
                fragmentTag = AccessCode.class.getName();
                newFragment = AccessCode.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case SecondFactor:
                // No fragment is built here, so the null check below logs a warning and nothing is
                // shown.
                break;

            case SignOut:
                fragmentTag = SignOutFragment.class.getName();
                newFragment = SignOutFragment.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case AddTeammatesPreview:
                fragmentTag = AddTeammatesPreview.class.getName();
                newFragment = AddTeammatesPreview.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;

            case RecoverPassword:
                fragmentTag = PassRecovery.class.getName();
                newFragment = PassRecovery.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;
            case Error:
                fragmentTag = LoginError.class.getName();
                newFragment = LoginError.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;
            case ChooseOrg:
                fragmentTag = ChooseOrg.class.getName();
                newFragment = ChooseOrg.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;
            case CreatePIN:
                // The scenario is worked out from pm() and ac() each time this page is asked for;
                // SKIP shows the Loading page instead, keeping the default fade animations, while
                // any other scenario shows CreatePin.
                final Pin.Scenario scenario = Pin.chooseScenarioForLogin(
                        P.getAppComponentStatic().pm(),
                        P.getAppComponentStatic().ac()
                );

                if (scenario == Pin.Scenario.SKIP){
                    fragmentTag = Loading.class.getName();
                    newFragment = Loading.instantiate(this, fragmentTag, arguments);
                } else {
                    fragmentTag = CreatePin.class.getName();
                    // CreatePin is built through its own newInstance rather than
                    // Fragment.instantiate like the other pages.
                    newFragment = CreatePin.newInstance(arguments);
                    fragmentExit = R.anim.slide_out_right;
                    fragmentEnter = R.anim.slide_in_right;
                }
                break;
            case BlockedOrganization:
                fragmentTag = UnitedBlockedFragment.class.getName();
                newFragment = UnitedBlockedFragment.instantiate(this, fragmentTag, arguments);
                fragmentExit = R.anim.slide_out_right;
                fragmentEnter = R.anim.slide_in_right;
                break;
        }

        if (newFragment == null) {
            _L.w(TAG, "unable to show login page %s", page.name());
            return;
        }

        // Once the state is saved a commit would throw, so a page requested after that point is
        // dropped without a warning.
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(fragmentEnter, fragmentExit, fragmentEnter, fragmentExit)
                    .add(R.id.lf_fragment, newFragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        }
    }


    @Override
    public void launchLoginForUser(int userId) {
        finish();
        startActivity(DeepLinkUtils.createLoginIntent(userId));
        // overridePendingTransition must follow startActivity or finish to affect that switch;
        // here it follows both.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The top page may consume back; only if it returns false does the activity act on it.
        Fragment topFrag = FragmentsHelper.getTopFragment(getSupportFragmentManager());
        if (topFrag != null && topFrag instanceof LoginFlowFragment) {
            if (((LoginFlowFragment) topFrag).onBackPressed())
                return;
        }
        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead; otherwise the default handling pops the top page.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Every LoginFlowFragment in the manager is told, including pages lying under the top one
        // since pages are added rather than replaced; other fragments are skipped.
        Utils.Collections.forEach(getSupportFragmentManager().getFragments(), fragment -> {
            if (!(fragment instanceof LoginFlowFragment)) return;
            ((LoginFlowFragment) fragment).onActivityEnterAnimationComplete();
        });
    }

    /**
     * Builds the intent that processSamlIntentIfNeeded reads: only the cookie values travel, and
     * the receiving side rebuilds the cookies for the host of baseUrl. Both cookies must be
     * non-null since their values are read first; with a null context the intent is built but
     * never sent.
     */
    public static void samlSuccess(Context context, Cookie authCookie, Cookie personCookie, int userId, String baseUrl) {
        final Intent intent = new Intent(ACTION_SAML_SUCCESS);
        intent.putExtra(KEY_SAML_AUTH, authCookie.value());
        intent.putExtra(KEY_SAML_PERSON, personCookie.value());
        intent.putExtra(KEY_SAML_USER_ID, userId);
        intent.putExtra(KEY_SAML_DOMAIN, baseUrl);
        if (context != null) {
            // Setting the class makes the intent explicit, so the custom action reaches this
            // activity.
            intent.setClass(context, LoginFlowActivity.class);
            context.startActivity(intent);
        }
    }
}

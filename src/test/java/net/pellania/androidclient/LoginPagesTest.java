package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.loginflow.view_domain.page.about_company.AboutCompanyScreenFragment;
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeDialogFragment;
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeScreenFragment;
import net.pellania.loginflow.view_domain.page.choose_org.ChooseOrgScreenFragment;
import net.pellania.loginflow.view_domain.page.create_org.CreateOrgScreenFragment;
import net.pellania.loginflow.view_domain.page.email.EmailScreenFragment;
import net.pellania.loginflow.view_domain.page.invite_signup.InviteSignupFragment;
import net.pellania.loginflow.view_domain.page.password.PasswordScreenFragment;
import net.pellania.loginflow.view_domain.page.recapthca.RecaptchaFragment;
import net.pellania.loginflow.view_domain.page.saml.SamlFragment;
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsScreenFragment;
import net.pellania.loginflow.view_domain.page.slides.SlidesScreenFragment;
import net.pellania.loginflow.view_domain.page.successful_signup.SuccessfulSignupFragment;
import net.pellania.resources.R;
import net.pellania.standin.StandInServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * From the program's start, through the login pages against the stand-in (named in the Email page's
 * DC URL field), a new user signs up and an existing one signs in with a password; both end on the
 * main screen; the other ways in (the slides' "Create a new organization", an e-mailed code or link,
 * a choice of organisation, an organisation's invite link, an SSO organisation's identity provider, a captcha, a second
 * factor). Then the pages' error paths: an empty or malformed e-mail, a company name
 * with a symbol, a wrong password, a wrong e-mailed code.
 */
@RunWith(RobolectricTestRunner.class)
// The code pages' "Send the code again" waits a minute by System.currentTimeMillis: instrumented, the pages read the looper's clock, which a test moves on.
@Config(sdk = 35, instrumentedPackages = "net.pellania.loginflow.view_domain.page.access_code")
public class LoginPagesTest {

    private static StandInServer server;
    private FragmentActivity activity;
    private final List<FragmentActivity> activities = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openEmailPage() {
        server.state().reset();
        activity = started(StartProgram.launcherIntent());
        assertEquals(SlidesScreenFragment.class.getName(), StartProgram.shownFragment(activity));
        click(R.string.al_log_in);
        StandInAccount.waitForScreen(activity, EmailScreenFragment.class);
    }

    /**
     * Takes down the test's windows and runs the looper out. Compose's UI dispatcher is one per thread and so
     * outlives the test, and Robolectric drops the main looper's messages after each test: a frame or task that
     * a page still had pending (the code page's resend countdown, an animation) would leave the dispatcher
     * waiting for a message that never comes, and the next test's pages would not recompose.
     */
    @After
    public void closeWindows() {
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) dialog.dismiss();
        for (FragmentActivity started : activities) ((ViewGroup) started.getWindow().getDecorView()).removeAllViews();
        activities.clear();
        StandInAccount.settle();
    }

    @Test
    public void existingUserSignsInWithPassword() {
        int ann = StandInAccount.signUp(server, "ann@signin.test");

        enterEmailOnStandIn("ann@signin.test");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        // The page's first field shows the e-mail, disabled; the password field is the last one.
        typeInLastField(StandInAccount.PASSWORD);
        click(R.string.al_next);

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(ann, signedInPerson());
    }

    /** An invited colleague, who has no password, signs in with the code the stand-in e-mails. */
    @Test
    public void invitedColleagueSignsInWithTheEmailedCode() {
        int ann = StandInAccount.signUp(server, "ann@signin.test");
        int bob = server.state().invite(ann, "bob@signin.test", "Bob", "Stone");

        enterEmailOnStandIn("bob@signin.test");
        StandInAccount.waitForScreen(activity, AccessCodeDialogFragment.class);
        StandInAccount.waitFor(activity, "code sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        typeIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), server.lastCodeSentTo("bob@signin.test"));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(bob, signedInPerson());
    }

    /** Asked for a code, the user opens instead the sign-in link of the same mail and lands in the app. */
    @Test
    public void userOpensTheEmailedSignInLinkAndLandsInTheApp() {
        int ann = StandInAccount.signUp(server, "ann@signin.test");
        enterEmailOnStandIn("ann@signin.test");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        click(R.string.send_a_log_in_code_to_email);
        StandInAccount.waitFor(activity, "e-mailed link", () -> server.state().lastLinkSentTo("ann@signin.test") != null);

        activity = started(new Intent(Intent.ACTION_VIEW, Uri.parse(server.state().lastLinkSentTo("ann@signin.test")))
            .setClassName(activity, DeepLinkActivity.class.getName()));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(ann, signedInPerson());
    }

    /** A colleague opens the organisation's invite link, signs up into it with the e-mailed code and lands in the app. */
    @Test
    public void colleagueJoinsThroughTheOrganisationsInviteLink() {
        int ann = StandInAccount.signUp(server, "ann@signin.test");
        activity = started(new Intent(Intent.ACTION_VIEW, Uri.parse(server.state().orgInviteLink(ann)))
            .setClassName(activity, DeepLinkActivity.class.getName()));
        StandInAccount.waitForScreen(activity, EmailScreenFragment.class);

        type(0, "carl@signin.test");
        click(R.string.al_next);
        StandInAccount.waitForScreen(activity, InviteSignupFragment.class);
        StandInAccount.waitForText(activity, activity.getString(R.string.last_name));
        type(0, "Carl");
        type(1, "Moss");
        click(R.string.al_next);
        StandInAccount.waitForScreen(activity, AccessCodeDialogFragment.class);
        StandInAccount.waitFor(activity, "code sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        typeIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), server.lastCodeSentTo("carl@signin.test"));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(server.state().personIdOf("carl@signin.test"), signedInPerson());
        assertEquals(server.state().orgIdOf(ann), server.state().orgIdOf(signedInPerson()));
    }

    /** One e-mail in two organisations: the user picks one, then signs in to it with the password. */
    @Test
    public void userInTwoOrganisationsChoosesOneAndSignsIn() {
        server.state().signUp("ann@signin.test", StandInAccount.PASSWORD, "Ann", "Lee", "Acme");
        int birchwood = server.state().signUp("ann@signin.test", StandInAccount.PASSWORD, "Ann", "Lee", "Birchwood");

        enterEmailOnStandIn("ann@signin.test");
        StandInAccount.waitForScreen(activity, ChooseOrgScreenFragment.class);
        StandInAccount.waitForText(activity, "Birchwood");
        click("Birchwood");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        typeInLastField(StandInAccount.PASSWORD);
        click(R.string.al_next);

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(birchwood, signedInPerson());
    }

    @Test
    public void newUserSignsUpAndLandsInTheApp() {
        String email = "new@signup.test";
        openCompanyNamePage(email);
        signUpOrganisation(email, "Parkworks");
    }

    /**
     * Back on the slides, "Create a new organization" asks only for the e-mail (no server to name: the page signs up
     * on the organisations' own accounts host, which the test hosts file maps to the stand-in).
     */
    @Test
    public void newUserSignsUpFromTheSlidesButton() {
        String email = "new@slides.test";
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, SlidesScreenFragment.class);
        click(R.string.create_a_new_organization);
        StandInAccount.waitForScreen(activity, CreateOrgScreenFragment.class);
        type(0, email);
        click(R.string.al_next);
        StandInAccount.waitForScreen(activity, AboutCompanyScreenFragment.class);
        fillAboutYou();
        signUpOrganisation(email, "Slideworks");
    }

    /**
     * The Email page keeps Next off for an empty e-mail or one without a domain, and shows under the
     * field the server's refusal of an address that only looks right (a dot ending the name).
     */
    @Test
    public void emailPageRefusesEmptyAndMalformedEmails() {
        type(0, "ann@signin");
        click(R.string.dc_domain_button_text);
        type(1, StandInServer.DC_URL);
        assertFalse("Next with no domain", nextIsEnabled());

        type(0, "");
        assertFalse("Next with no e-mail", nextIsEnabled());

        type(0, "ann.@signin.test");
        click(R.string.al_next);
        StandInAccount.waitForText(activity, "Enter a valid e-mail");
        assertFalse("Next after the refusal", nextIsEnabled());
        assertEquals(EmailScreenFragment.class.getName(), StartProgram.shownFragment(activity));
    }

    /** An e-mail corrected on the About company page is the one the organisation is signed up with. */
    @Test
    public void emailCorrectedOnTheAboutCompanyPageIsSignedUp() {
        openAboutCompanyPage("nina@sigup.test");
        type(0, "nina@signup.test");
        fillAboutYou();
        signUpOrganisation("nina@signup.test", "Parkworks");
    }

    /** The country search narrows the country list; cleared, it shows every country again to choose from. */
    @Test
    public void clearedCountrySearchShowsEveryCountryAgain() {
        openCompanyNamePage("new@signup.test");
        type(0, "Parkworks");
        click(R.string.al_next);
        StandInAccount.waitForText(activity, "\uD83C\uDDFA\uD83C\uDDF8  United States");
        click("\uD83C\uDDFA\uD83C\uDDF8  United States");
        StandInAccount.waitFor(activity, "country list", () -> Windows.texts().contains("\uD83C\uDDE9\uD83C\uDDEA  Deutschland"));

        Windows.type(0, "Fra");
        StandInAccount.waitFor(activity, "France alone", () -> !Windows.texts().contains("\uD83C\uDDE9\uD83C\uDDEA  Deutschland"));
        Windows.type(0, "");
        StandInAccount.waitFor(activity, "every country", () -> Windows.texts().contains("\uD83C\uDDE9\uD83C\uDDEA  Deutschland"));
        humanPause();
        Windows.click("\uD83C\uDDE9\uD83C\uDDEA  Deutschland");
        StandInAccount.waitForText(activity, "\uD83C\uDDE9\uD83C\uDDEA  Deutschland");
    }

    /** A company name with a symbol that names may not hold shows the symbol and keeps Next off until it goes. */
    @Test
    public void companyNameWithASymbolIsRefused() {
        openCompanyNamePage("new@signup.test");

        type(0, "Park & works");
        StandInAccount.waitForText(activity, activity.getString(R.string.invalid_characters_warn) + " &");
        assertFalse("Next with the symbol", nextIsEnabled());

        type(0, "Park and works");
        StandInAccount.waitFor(activity, "Next on without the symbol", this::nextIsEnabled);
    }

    /** A long phone number on the About company page shows every digit that goes to the server. */
    @Test
    public void longPhoneNumberShowsAllItsDigits() {
        openAboutCompanyPage("new@signup.test");

        type(3, "+62 812 3456 7890");

        StandInAccount.waitFor(activity, "all 13 digits of the phone", () -> Screen.texts(activity).stream()
            .anyMatch(text -> text.replaceAll("[^0-9]", "").equals("6281234567890")));
    }

    /** A wrong password shows the Password page's error and signs nobody in. */
    @Test
    public void wrongPasswordShowsThePasswordPagesError() {
        StandInAccount.signUp(server, "ann@signin.test");
        enterEmailOnStandIn("ann@signin.test");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);

        typeInLastField("Not-" + StandInAccount.PASSWORD);
        click(R.string.al_next);

        StandInAccount.waitForText(activity, activity.getString(R.string.wrong_password));
        assertFalse("Next after the refusal", nextIsEnabled());
        assertEquals(PasswordScreenFragment.class.getName(), StartProgram.shownFragment(activity));
    }

    /** A wrong e-mailed code shows the code sheet's error and signs nobody in. */
    @Test
    public void wrongCodeShowsTheCodeSheetsError() {
        StandInAccount.signUp(server, "ann@signin.test");
        enterEmailOnStandIn("ann@signin.test");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        click(R.string.send_a_log_in_code_to_email);
        // From the Password page the code is asked for in a sheet over it.
        StandInAccount.waitForScreen(activity, AccessCodeDialogFragment.class);
        StandInAccount.waitFor(activity, "e-mailed code", () -> server.lastCodeSentTo("ann@signin.test") != null);
        StandInAccount.waitFor(activity, "code sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        typeIn(sheet, server.lastCodeSentTo("ann@signin.test").equals("111111") ? "222222" : "111111");

        String error = activity.getString(R.string.al_error_code_incorrect);
        StandInAccount.waitFor(activity, "\"" + error + "\"", () -> Screen.textsOf(sheet).contains(error));
        assertEquals(AccessCodeDialogFragment.class.getName(), StartProgram.shownFragment(activity));
    }

    /** After a wrong e-mailed code the user types the right one over it in the code sheet and signs in. */
    @Test
    public void rightCodeTypedOverAWrongOneSignsIn() {
        int ann = StandInAccount.signUp(server, "ann@signin.test");
        int bob = server.state().invite(ann, "bob@signin.test", "Bob", "Stone");
        enterEmailOnStandIn("bob@signin.test");
        StandInAccount.waitForScreen(activity, AccessCodeDialogFragment.class);
        StandInAccount.waitFor(activity, "code sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String emailed = server.lastCodeSentTo("bob@signin.test");
        typeIn(sheet, emailed.equals("111111") ? "222222" : "111111");
        String error = activity.getString(R.string.al_error_code_incorrect);
        StandInAccount.waitFor(activity, "\"" + error + "\"", () -> Screen.textsOf(sheet).contains(error));

        typeIn(sheet, emailed);

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(bob, signedInPerson());
    }

    /** A member of an organisation that signs in through its identity provider is offered it, a code and the password; SAML signs in. */
    @Test
    public void ssoOrganisationsMemberSignsInThroughItsIdentityProvider() throws IOException {
        int ann = StandInAccount.signUp(server, "ann@sso.test");
        server.state().setSso(ann, true);

        enterEmailOnStandIn("ann@sso.test");
        StandInAccount.waitForScreen(activity, SignInOptionsScreenFragment.class);
        StandInAccount.waitForText(activity, activity.getString(R.string.al_type_password));
        assertTrue(Screen.texts(activity).containsAll(List.of(activity.getString(R.string.saml), activity.getString(R.string.al_request_code))));
        click(R.string.saml);
        StandInAccount.waitForScreen(activity, SamlFragment.class);
        WebView page = webView();
        browse(page, shadowOf(page).getLastLoadedUrl());

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(ann, signedInPerson());
    }

    /** A person asked for a captcha passes it (the captcha page's token) and signs in with the password. */
    @Test
    public void personAskedForACaptchaPassesItAndSignsIn() throws ReflectiveOperationException {
        int ann = StandInAccount.signUp(server, "ann@captcha.test");
        server.state().setCaptcha(ann, true);
        // The Email page's Next spins under the captcha page until it is passed: frames then come only as the clock goes on
        // (the looper's idle would otherwise run the endless spin).
        ShadowChoreographer.setPaused(true);

        enterEmailOnStandIn("ann@captcha.test");
        StandInAccount.waitForScreen(activity, RecaptchaFragment.class);
        // The page's script hands the solved captcha's token to the app's bridge.
        Object bridge = shadowOf(webView()).getJavascriptInterface("NativeClient");
        Method onToken = bridge.getClass().getMethod("onTokenSuccess", String.class);
        onToken.setAccessible(true);
        onToken.invoke(bridge, "token-of-the-solved-captcha");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        ShadowChoreographer.setPaused(false);
        typeInLastField(StandInAccount.PASSWORD);
        click(R.string.al_next);

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(ann, signedInPerson());
    }

    /** After the password a person with two factors gets the SMS step: a wrong code is refused, a new one is sent and signs in. */
    @Test
    public void personWithTwoFactorsSignsInWithTheTextedCode() {
        int ann = StandInAccount.signUp(server, "ann@2fa.test");
        server.state().setTwoFactor(ann, "+1 555 0123");
        enterEmailOnStandIn("ann@2fa.test");
        StandInAccount.waitForScreen(activity, PasswordScreenFragment.class);
        typeInLastField(StandInAccount.PASSWORD);
        click(R.string.al_next);
        StandInAccount.waitForScreen(activity, AccessCodeScreenFragment.class);
        StandInAccount.waitForText(activity, activity.getString(R.string.al_request_code_title) + " +1 555 0123");
        String texted = server.lastCodeSentTo("ann@2fa.test");

        type(0, texted.equals("111111") ? "222222" : "111111");
        StandInAccount.waitForText(activity, activity.getString(R.string.al_error_code_incorrect));
        // "Send the code again" comes a minute after the code was sent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        StandInAccount.waitForText(activity, activity.getString(R.string.al_request_code_resend));
        click(R.string.al_request_code_resend);
        StandInAccount.waitFor(activity, "a new code", () -> !texted.equals(server.lastCodeSentTo("ann@2fa.test")));
        type(0, "");
        type(0, server.lastCodeSentTo("ann@2fa.test"));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(ann, signedInPerson());
    }

    /** An invited colleague with two factors: after the e-mailed code the SMS step refuses that code again and takes the texted one. */
    @Test
    public void theSmsStepTakesOnlyTheTextedCode() {
        int ann = StandInAccount.signUp(server, "ann@sms.test");
        int bob = server.state().invite(ann, "bob@sms.test", "Bob", "Stone");
        server.state().setTwoFactor(bob, "+1 555 0124");
        enterEmailOnStandIn("bob@sms.test");
        StandInAccount.waitFor(activity, "code sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String emailed = server.lastCodeSentTo("bob@sms.test");
        typeIn(sheet, emailed);
        String smsStep = activity.getString(R.string.al_request_code_title) + " +1 555 0124";
        StandInAccount.waitFor(activity, "the SMS step", () -> Screen.textsOf(sheet).contains(smsStep) && !Screen.fields(sheet).isEmpty());

        typeIn(sheet, emailed);
        StandInAccount.waitFor(activity, "the code refused", () -> Screen.textsOf(sheet).contains(activity.getString(R.string.al_error_code_incorrect)));
        typeIn(sheet, "");
        typeIn(sheet, server.lastCodeSentTo("bob@sms.test"));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(bob, signedInPerson());
    }

    /** A new e-mail: the sign-up question, then the About company pages up to the company name (page 2). */
    private void openCompanyNamePage(String email) {
        openAboutCompanyPage(email);
        fillAboutYou();
    }

    /** A new e-mail: the sign-up question, then the About company page's first page. */
    private void openAboutCompanyPage(String email) {
        enterEmailOnStandIn(email);
        // No account has this e-mail: the page asks in a bottom sheet whether to create an organisation.
        StandInAccount.waitFor(activity, "sign-up question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        humanPause();
        Screen.clickInDialog(activity.getString(R.string.create_a_new_organization));
        StandInAccount.waitForScreen(activity, AboutCompanyScreenFragment.class);
    }

    /** The About company pages from page 1 to the company name. */
    private void fillAboutYou() {
        // Page 1: e-mail (filled), first name, last name, phone; page 2: company name; page 3: size, country, policy.
        type(1, "Nina");
        type(2, "Park");
        type(3, "+1 555 0100");
        click(R.string.al_next);
        StandInAccount.waitForText(activity, activity.getString(R.string.company_name));
    }

    /** From the company name page: the organisation, the e-mailed code, no colleagues; ends on the main screen as the new user. */
    private void signUpOrganisation(String email, String company) {
        type(0, company);
        click(R.string.al_next);
        StandInAccount.waitForText(activity, activity.getString(R.string.one_ten_employees));
        click(R.string.one_ten_employees);
        // The privacy-policy checkbox is the page's first toggleable node.
        humanPause();
        Screen.press(Screen.nodes(activity.getWindow().getDecorView()).stream()
            .filter(node -> SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState()) != null)
            .findFirst().orElseThrow());
        StandInAccount.settle();
        click(R.string.al_next);

        // The stand-in "e-mails" a code; the page checks it once six digits are in.
        StandInAccount.waitForScreen(activity, AccessCodeScreenFragment.class);
        StandInAccount.waitFor(activity, "e-mailed code", () -> server.lastCodeSentTo(email) != null);
        type(0, server.lastCodeSentTo(email));

        // Invite colleagues: the first Next shows the advice sheet, the second skips adding colleagues.
        StandInAccount.waitForScreen(activity, SuccessfulSignupFragment.class);
        click(R.string.al_next);
        click(R.string.al_next);

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertNotEquals(0, server.state().personIdOf(email));
        assertEquals(server.state().personIdOf(email), signedInPerson());
        assertEquals("one session for the device", 1, server.state().sessionAgentsOf(server.state().personIdOf(email)).size());
    }

    /** Types the e-mail, opens the DC URL field and names the stand-in there, then Next. */
    private void enterEmailOnStandIn(String email) {
        type(0, email);
        click(R.string.dc_domain_button_text);
        type(1, StandInServer.DC_URL);
        click(R.string.al_next);
    }

    private void click(int text) {
        click(activity.getString(text));
    }

    private void click(String text) {
        humanPause();
        Screen.click(activity, text);
        StandInAccount.settle();
    }

    /**
     * The login's buttons drop a click that comes within 200 ms (wall clock) of the last one they
     * took (view_compose intervalCLick); a person is slower than that.
     */
    private static void humanPause() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the page's n-th text field once the page shows it. */
    private void type(int field, String value) {
        StandInAccount.waitFor(activity, "text field " + field, () -> Screen.fields(activity.getWindow().getDecorView()).size() > field);
        Screen.type(activity, field, value);
        StandInAccount.settle();
    }

    /** Types into the only text field under the view (a sheet's window). */
    private static void typeIn(View root, String value) {
        Screen.type(root, 0, value);
        StandInAccount.settle();
    }

    /** DeepLinkActivity from the intent (StandInAccount.start), kept for closeWindows. */
    private FragmentActivity started(Intent intent) {
        FragmentActivity started = StandInAccount.start(intent);
        activities.add(started);
        return started;
    }

    /** The person of the account the app now works as. */
    private int signedInPerson() {
        return DiExtensionsKt.appComponent(activity.getApplication()).ac().getCurrentAccountKey().getUserId();
    }

    /** The web view of the page shown (on the page or in its sheet), once it shows one. */
    private WebView webView() {
        List<View> views = new ArrayList<>();
        StandInAccount.waitFor(activity, "web view", () -> {
            views.clear();
            views.addAll(Screen.views(activity.getWindow().getDecorView()));
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet != null && sheet.isShowing()) views.addAll(Screen.views(sheet.getWindow().getDecorView()));
            return views.stream().anyMatch(WebView.class::isInstance);
        });
        return (WebView) views.stream().filter(WebView.class::isInstance).findFirst().orElseThrow();
    }

    /**
     * What the web view does with a page that Robolectric's does not load: loads it from the stand-in, keeps its cookies
     * and follows its redirects, telling its client of each page.
     */
    private static void browse(WebView page, String url) throws IOException {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        WebViewClient client = shadowOf(page).getWebViewClient();
        while (url != null) {
            client.onPageStarted(page, url, null);
            try (Response response = browser.newCall(new Request.Builder().url(url).build()).execute()) {
                for (String cookie : response.headers("Set-Cookie")) CookieManager.getInstance().setCookie(url, cookie);
                String next = response.isRedirect() ? response.header("Location") : null;
                if (next == null) client.onPageFinished(page, url);
                url = next;
            }
            StandInAccount.settle();
        }
    }

    /** Whether the page's Next button takes clicks. */
    private boolean nextIsEnabled() {
        String next = activity.getString(R.string.al_next);
        SemanticsNode button = Screen.clickable(Screen.nodes(activity.getWindow().getDecorView()).stream().filter(node -> {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            return texts != null && texts.size() == 1 && texts.get(0).getText().equals(next);
        }).findFirst().orElseThrow());
        return !button.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled());
    }

    private void typeInLastField(String value) {
        for (int n = 5; n >= 0; n--) {
            try {
                Screen.type(activity, n, value);
                StandInAccount.settle();
                return;
            } catch (IndexOutOfBoundsException noSuchField) {
                // fewer fields: try the one before
            }
        }
        throw new AssertionError("no text field in " + Screen.texts(activity));
    }
}
